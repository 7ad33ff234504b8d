/*
 * Passes SunsetSection.SETTINGS, the settings string, 30dp and true to NavIcon.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R

@Composable
fun SettingsNav() {
    NavIcon(SunsetSection.SETTINGS, stringResource(R.string.settings), 30.dp, true)
}
