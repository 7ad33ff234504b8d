package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R
import com.mivizo.core.Account

/**
 * The phone's settings page: account, language, the preview and synopsis switches, the parental
 * lock, mirroring, history, about and sign-out, one group each.
 */
@Composable
fun SettingsScreen(state: SunsetUiState, actions: SunsetActions, isTv: Boolean) {
    val confirmClear = remember { mutableStateOf(false) }
    val confirmLogout = remember { mutableStateOf(false) }
    val accountToRemove = remember { mutableStateOf<Account?>(null) }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 18.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        item(key = "heading") { SettingsHeadingItem(isTv) }
        if (state.account != null) item(key = "account") {
            SettingsGroup(stringResource(R.string.your_account)) { AccountSettingsContent(state, actions, isTv) }
        }
        item(key = "language") {
            SettingsGroup(stringResource(R.string.language)) { LanguageSettingsContent(actions, isTv, state) }
        }
        // The preview sound, grid preview, scores, Spanish synopsis and channel preview switches.
        for (row in listOf(1, 2, 3, 5, 7)) item(key = "toggle$row") { HomeScreenItemContent(row, actions, state).invoke(this) }
        item(key = "parental") {
            SettingsGroup(stringResource(R.string.phone_parental)) { EpisodeRowLambda(state, "PIN", actions, isTv, 3)() }
        }
        if (state.savedAccounts.isNotEmpty()) item(key = "accounts") {
            SettingsGroup(stringResource(R.string.saved_accounts)) { SavedAccountsList(state, actions, isTv, accountToRemove) }
        }
        item(key = "mirror") { MirrorSettingsItem(isTv) }
        item(key = "history") {
            SettingsGroup(stringResource(R.string.your_history)) {
                // Only asks; ConfirmDialog below clears.
                BrandButton(stringResource(R.string.clear_watch_progress), { confirmClear.value = true }, Modifier.fillMaxWidth(), isTv, true)
            }
        }
        item(key = "about") { AboutBuildGroupItem() }
        item(key = "signOut") {
            BrandButton(stringResource(R.string.sign_out), { confirmLogout.value = true }, Modifier.fillMaxWidth(), isTv, true)
        }
    }
    ConfirmDialog(actions, confirmClear)
    LogoutConfirm(actions, confirmLogout)
}

/** Asks before signing out while [open] is true; the account stays saved. */
@Composable
private fun LogoutConfirm(actions: SunsetActions, open: MutableState<Boolean>) {
    if (!open.value) return
    // Read here: the dialog's window composes with the system's language, not the app's.
    val (action, cancel, title, hint) = listOf(R.string.logout_action, R.string.cancel, R.string.logout_confirm, R.string.logout_confirm_hint)
        .map { stringResource(it) }
    AlertDialog(
        onDismissRequest = { open.value = false },
        confirmButton = {
            TextButton(onClick = {
                open.value = false
                actions.onLogout()
            }) { Text(action, color = Magenta) }
        },
        dismissButton = { TextButton(onClick = { open.value = false }) { Text(cancel, color = Cyan) } },
        title = { Text(title) },
        text = { Text(hint) },
        containerColor = Panel,
        titleContentColor = Color.White,
        textContentColor = Muted,
    )
}

/** A titled panel of settings rows. */
@Composable
fun SettingsGroup(title: String, rows: @Composable ColumnScope.() -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, color = Cyan, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(Panel).padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            content = rows,
        )
    }
}

/** A label with its current value at the end of the line. */
@Composable
fun SettingsValue(label: String, value: String) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = Color.White, fontSize = 15.sp)
        Text(value, color = Muted, fontSize = 14.sp, textAlign = TextAlign.End)
    }
}

/** The signed-in account: its name, user, server and the renewal notice when it is near. */
@Composable
fun AccountSettingsContent(state: SunsetUiState, actions: SunsetActions, compact: Boolean) {
    val account = state.account ?: return
    Text(account.label, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
    Text(account.credentials.username, color = Muted, fontSize = 14.sp)
    account.credentials.serverUrl?.takeIf { it.isNotBlank() }?.let {
        SettingsValue(stringResource(R.string.login_server_label), it)
    }
    renewalMessage(state)?.let { Text(it, color = Magenta, fontSize = 13.sp) }
}

/** Español / English: the current language is the filled button. */
@Composable
fun LanguageSettingsContent(actions: SunsetActions, compact: Boolean, state: SunsetUiState) {
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        val english = state.language == "en"
        BrandButton("Español", { actions.onLanguage("es") }, Modifier.weight(1f), compact, english)
        BrandButton("English", { actions.onLanguage("en") }, Modifier.weight(1f), compact, !english)
    }
}

/** Mirroring to a TV: the hint and the button that opens the system's cast settings. */
@Composable
fun MirrorCodeCard(isTv: Boolean) {
    val context = LocalContext.current
    Text(stringResource(R.string.mirror_hint), color = Muted, fontSize = 13.sp)
    BrandButton(stringResource(R.string.mirror_button), { openMirrorSettings(context) }, Modifier.fillMaxWidth(), isTv, true)
}
