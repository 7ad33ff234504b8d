/*
 * Cyan phone_see_all label for the content of a button row, with no size or weight set.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

@Composable
fun RowScope.SeeAllTextButton() = Text(stringResource(R.string.phone_see_all), color = Cyan)
