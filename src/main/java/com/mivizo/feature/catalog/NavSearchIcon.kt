/*
 * Passes the nav_search drawable, a 26dp size and true to NavIcon.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R

@Composable
fun NavSearchIcon() {
    NavIcon(R.drawable.nav_search, "", 26.dp, true)
}
