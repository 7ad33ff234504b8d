package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R
import com.mivizo.core.Account

/** The parental buttons (lock on/off, PIN, lock now) in the parental group's flow row. */
@Composable
fun FlowRowScope.ParentalButtons(state: SunsetUiState, actions: SunsetActions, compact: Boolean) =
    parentalButtons(state, actions, compact)(this)

/**
 * The saved accounts: a tap switches to one, "remove" asks first ([accountToRemove] holds the one
 * asked about until the answer).
 */
@Composable
fun SavedAccountsList(state: SunsetUiState, actions: SunsetActions, isTv: Boolean, accountToRemove: MutableState<Account?>) {
    EpisodeRowLambda(state, actions, isTv, accountToRemove, 4)()
    val asked = accountToRemove.value ?: return
    // Read here: the dialog's window composes with the system's language, not the app's.
    val remove = stringResource(R.string.remove)
    val cancel = stringResource(R.string.cancel)
    AlertDialog(
        onDismissRequest = { accountToRemove.value = null },
        confirmButton = {
            TextButton(onClick = { actions.onRemoveAccount(asked); accountToRemove.value = null }) {
                Text(remove, color = Magenta)
            }
        },
        dismissButton = { TextButton(onClick = { accountToRemove.value = null }) { Text(cancel, color = Cyan) } },
        title = { Text(asked.label) },
        containerColor = Panel,
        titleContentColor = Color.White,
    )
}
