/*
 * Cancel label for the content of a button row, read from the cancel string resource.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

@Composable
fun RowScope.CancelButtonText() = Text(stringResource(R.string.cancel))
