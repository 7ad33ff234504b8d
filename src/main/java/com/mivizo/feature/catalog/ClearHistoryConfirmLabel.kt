/*
 * Plain text with the clear_history_confirm string and default style and colour.
 */
package com.mivizo.feature.catalog

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

@Composable
fun ClearHistoryConfirmLabel() = Text(stringResource(R.string.clear_history_confirm))
