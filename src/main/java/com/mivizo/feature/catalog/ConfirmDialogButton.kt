/*
 * Two dialog buttons: one passes its click straight to onConfirm under a caller-supplied label,
 * the other hides the dialog through the shared visible flag and then notifies actions, labelled
 * with the platform OK string.
 */
package com.mivizo.feature.catalog

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

@Composable
fun ConfirmDialogButton(
    confirm: String,
    onConfirm: () -> Unit,
) {
    TextButton(onClick = onConfirm) { Text(text = confirm) }
}

@Composable
fun DialogDismissButton(
    actions: SunsetActions,
    visible: MutableState<Boolean>,
) {
    TextButton(
        onClick = remember(actions) {
            {
                // The flag is cleared before onDismiss runs, so the dialog is already hidden when
                // the callback fires.
                visible.value = false
                actions.onDismiss()
            }
        },
    ) { Text(text = stringResource(android.R.string.ok)) }
}
