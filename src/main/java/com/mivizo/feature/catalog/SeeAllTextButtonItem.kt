/*
 * Renders the same Cyan phone_see_all text as SeeAllTextButton, and both read one string resource.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

@Composable
fun RowScope.SeeAllTextButtonItem() = Text(stringResource(R.string.phone_see_all), color = Cyan)
