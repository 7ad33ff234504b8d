/*
 * Keeps the chosen tab in saveable state, with one focus requester for each tab and a single
 * shared requester for the pages. Moving the focus over a tab switches the page, and clicking a
 * tab sends the focus to the first focusable row of that page. settingsTabItems builds the page
 * for the current tab and hands the shared requester to exactly one row, if any. Toggle rows call
 * the matching SunsetActions callback with the negated flag, and the screen redraws from the new
 * state.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.PlayCircle
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.HelpOutline
import androidx.compose.material.icons.outlined.Tv
import androidx.compose.material.icons.outlined.VideoLibrary
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R
import com.mivizo.core.Account
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// The TV settings: the tabs on the left (focusing one shows its page) and the rows of the
// chosen tab on the right. The rows follow SettingsTabItems (which tab holds which row),
// NeonSettingsToggleItem (the four toggles that take a focus requester) and
// NeonSettingsLogoutHelpItem (logout and help).

private val SettingsTab.label: String
    get() = when (this) {
        // Tab labels are fixed Spanish literals, not string resources, so they stay the same
        // whatever state.language is.
        SettingsTab.Account -> "Cuenta"
        SettingsTab.Playback -> "Reproducción"
        SettingsTab.Content -> "Contenido"
        SettingsTab.Screen -> "Pantalla"
        SettingsTab.Adult -> "Adultos"
        SettingsTab.Button -> "Catálogo"
        SettingsTab.Help -> "Ayuda"
        SettingsTab.Text -> "Acerca de"
    }

/**
 * Both when expressions cover every SettingsTab entry, so a new tab needs a branch in each of them
 * before the file compiles.
 */
private val SettingsTab.icon: ImageVector
    get() = when (this) {
        SettingsTab.Account -> Icons.Outlined.AccountCircle
        SettingsTab.Playback -> Icons.Outlined.PlayCircle
        SettingsTab.Content -> Icons.Outlined.VideoLibrary
        SettingsTab.Screen -> Icons.Outlined.Tv
        SettingsTab.Adult -> Icons.Outlined.Lock
        SettingsTab.Button -> Icons.Outlined.Refresh
        SettingsTab.Help -> Icons.Outlined.HelpOutline
        SettingsTab.Text -> Icons.Outlined.Info
    }

/**
 * [onStatus] shows a short notice in the shell; [onLogout], [onHistory] and [onHelp] open the
 * logout confirm, the clear-history confirm and the help.
 */
@Composable
fun NeonSettings(
    state: SunsetUiState,
    actions: SunsetActions,
    onStatus: (String) -> Unit,
    onLogout: () -> Unit,
    onHistory: () -> Unit,
    onHelp: () -> Unit,
) {
    // rememberSaveable keeps the chosen tab across recreation; an enum value can be saved because
    // it is Serializable.
    val tab = rememberSaveable { mutableStateOf(SettingsTab.Account) }
    val pane = rememberLazyListState()
    // One requester per tab, built once; a tab with no entry in the map would get null.
    val tabFocus = remember { SettingsTab.entries.associateWith { FocusRequester() } }
    // One requester shared by all pages. Only the first focusable row of the page on screen holds
    // it.
    val rowFocus = remember { FocusRequester() }
    // This restarts on every change of tab, passing the shared list state to scrollToTop, because
    // one LazyListState serves every page.
    LaunchedEffect(tab.value) { scrollToTop(pane) }
    val context = LocalContext.current
    // Read once per composition lifetime. A failed lookup or a null versionName both become an
    // empty string, which the About page then shows.
    val about = remember {
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull().orEmpty()
    }
    Row(Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(28.dp)) {
        Column(Modifier.width(260.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Focusing a tab is enough to switch pages. The click also sets the tab and then moves
            // the focus into the rows. On the About page no row holds rowFocus, so requestFocus
            // would throw there, and runCatching absorbs that.
            SettingsTab.entries.forEach { t ->
                NSettingsTab(
                    t.label, t.icon, tab.value == t, tabFocus[t],
                    onFocused = { tab.value = t },
                    onClick = {
                        tab.value = t
                        runCatching { rowFocus.requestFocus() }
                    },
                )
            }
        }
        LazyColumn(Modifier.weight(1f).fillMaxHeight(), pane, verticalArrangement = Arrangement.spacedBy(10.dp)) {
            settingsTabItems(state, rowFocus, tab, state.account, actions, onLogout, onStatus, onHistory, onHelp, about)
        }
    }
}

/** The rows of [tab]'s page; the first focusable row takes [requester]. */
private fun LazyListScope.settingsTabItems(
    state: SunsetUiState,
    requester: FocusRequester,
    tab: MutableState<SettingsTab>,
    account: Account?,
    actions: SunsetActions,
    onLogout: () -> Unit,
    onStatus: (String) -> Unit,
    onHistory: () -> Unit,
    onHelp: () -> Unit,
    about: String,
) {
    // The first focusable row gets the requester, the others none.
    var first = true
    // A closure over first: the first call returns requester and every later call returns null. It
    // is called while the list is being described, not inside item content, so the requester goes
    // to the first focusable row in list order. With two other saved accounts, the first switch
    // row gets it and logout gets none; with no others, logout gets it.
    val next: () -> FocusRequester? = { if (first) { first = false; requester } else null }
    when (tab.value) {
        SettingsTab.Account -> {
            item(key = "account") { AccountSection(state, account) }
            // The signed-in account is left out, so every row listed here switches to a different
            // account.
            for (acc in state.savedAccounts.filter { it.id != account?.id }) {
                val fr = next()
                item(key = "acc-${acc.id}") {
                    NSettingRow(acc.label, "Cambiar a esta cuenta", chevron = true, focusRequester = fr) { actions.onSwitchAccount(acc) }
                }
            }
            val fr = next()
            item(key = "logout") {
                NSettingRow("Cerrar sesión", "Vuelve a la pantalla de acceso", destructive = true, focusRequester = fr, onClick = onLogout)
            }
        }
        // Only the large-text row takes the requester here; the synopsis and language rows have
        // none.
        SettingsTab.Playback -> {
            val fr = next()
            item(key = "large-text") {
                NSettingRow(
                    stringResource(R.string.settings_large_text),
                    stringResource(if (state.largeText) R.string.settings_large_text_on else R.string.settings_large_text_off),
                    state.largeText, focusRequester = fr,
                ) { actions.onLargeText(!state.largeText) }
            }
            item(key = "plot-es") {
                NSettingRow(
                    stringResource(R.string.settings_spanish_synopsis),
                    stringResource(if (state.spanishSynopsis) R.string.settings_spanish_synopsis_on else R.string.settings_spanish_synopsis_off),
                    state.spanishSynopsis,
                ) { actions.onSpanishSynopsis(!state.spanishSynopsis) }
            }
            item(key = "lang") {
                // Any language other than "en" shows as Español, and a click then switches to
                // "en"; "en" switches back to "es".
                NSettingRow("Idioma", if (state.language == "en") "English" else "Español", chevron = true) {
                    actions.onLanguage(if (state.language == "en") "es" else "en")
                }
            }
        }
        // Four toggles, each flipping its own flag through its own action; only trailer previews
        // takes the requester.
        SettingsTab.Content -> {
            val fr = next()
            item(key = "trailers") {
                NSettingRow(
                    stringResource(R.string.settings_trailer_previews),
                    stringResource(if (state.trailerPreviews) R.string.settings_trailer_previews_on else R.string.settings_trailer_previews_off),
                    state.trailerPreviews, focusRequester = fr,
                ) { actions.onTrailerPreviews(!state.trailerPreviews) }
            }
            item(key = "live-auto") {
                NSettingRow(
                    stringResource(R.string.settings_live_auto_preview),
                    stringResource(if (state.liveAutoPreview) R.string.settings_live_auto_preview_on else R.string.settings_live_auto_preview_off),
                    state.liveAutoPreview,
                ) { actions.onLiveAutoPreview(!state.liveAutoPreview) }
            }
            item(key = "preview-sound") {
                NSettingRow(
                    stringResource(R.string.settings_preview_sound),
                    stringResource(if (state.previewSound) R.string.settings_preview_sound_on else R.string.settings_preview_sound_off),
                    state.previewSound,
                ) { actions.onPreviewSound(!state.previewSound) }
            }
            item(key = "grid-preview") {
                NSettingRow(
                    stringResource(R.string.settings_grid_preview),
                    stringResource(if (state.gridPreview) R.string.settings_grid_preview_on else R.string.settings_grid_preview_off),
                    state.gridPreview,
                ) { actions.onGridPreview(!state.gridPreview) }
            }
        }
        // Menu focus takes the requester, and hide-scores is a plain toggle.
        SettingsTab.Screen -> {
            val fr = next()
            item(key = "menu-focus") {
                NSettingRow(
                    stringResource(R.string.settings_menu_focus),
                    stringResource(if (state.menuOpensOnFocus) R.string.settings_menu_focus_on else R.string.settings_menu_focus_off),
                    state.menuOpensOnFocus, focusRequester = fr,
                ) { actions.onMenuOpensOnFocus(!state.menuOpensOnFocus) }
            }
            item(key = "hide-scores") {
                NSettingRow(
                    stringResource(R.string.settings_hide_scores),
                    stringResource(if (state.hideScores) R.string.settings_hide_scores_on else R.string.settings_hide_scores_off),
                    state.hideScores,
                ) { actions.onHideScores(!state.hideScores) }
            }
        }
        // Only the parental toggle takes the requester. The subtitle of the PIN row depends on
        // hasPin, and its click goes straight to onEditPin.
        SettingsTab.Adult -> {
            val fr = next()
            item(key = "parental") {
                NSettingRow(
                    "Bloqueo Parental",
                    if (state.parentalLock) "Adultos (+18) pide PIN y no aparece en el resto de la app" else "Desactivado",
                    state.parentalLock, focusRequester = fr,
                ) { actions.onParentalLock(!state.parentalLock) }
            }
            item(key = "pin") {
                NSettingRow(
                    "PIN de Bloqueo Parental", if (state.hasPin) "Cambiar el PIN" else "Establecer el PIN", chevron = true,
                    onClick = actions.onEditPin,
                )
            }
            // The lock-now row is listed only while the adult section is unlocked.
            if (state.adultUnlocked) {
                item(key = "lock-now") {
                    NSettingRow("Bloquear ahora", "Vuelve a pedir el PIN para Adultos", onClick = actions.onLockAgain)
                }
            }
        }
        SettingsTab.Button -> {
            val fr = next()
            item(key = "refresh") {
                // onRefresh is called first, then the notice is shown right away, whatever the
                // refresh leads to.
                NSettingRow("Actualizar catálogo", "Descarga de nuevo canales, películas y series", chevron = true, focusRequester = fr) {
                    actions.onRefresh()
                    onStatus("Actualizando el catálogo…")
                }
            }
            item(key = "history") {
                // Destructive row: it only calls onHistory and clears nothing itself, and its
                // subtitle is the confirm text.
                NSettingRow(stringResource(R.string.clear_history), stringResource(R.string.clear_history_confirm), destructive = true, onClick = onHistory)
            }
        }
        SettingsTab.Help -> {
            val fr = next()
            item(key = "help") {
                // The help row takes the requester, and the shortcuts list below it is not
                // focusable through rowFocus.
                NSettingRow(stringResource(R.string.help_row_title), stringResource(R.string.help_row_hint), chevron = true, focusRequester = fr, onClick = onHelp)
            }
            item(key = "shortcuts") { HelpShortcutsItem() }
        }
        // next() is never called here, so the shared requester stays unattached while this page is
        // shown.
        SettingsTab.Text -> item(key = "about") { BrandButton(about, 2) }
    }
}

/** The signed-in account: its name, user, server, expiry and screens. */
@Composable
private fun AccountSection(state: SunsetUiState, account: Account?) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(NPanel).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(stringResource(R.string.your_account), style = NType.label)
        // Without an account the card shows "Modo demo" in demo mode and a dash otherwise.
        // return@Column then ends the column's content early, so no fields are drawn.
        if (account == null) {
            Text(if (state.isDemo) "Modo demo" else "—", style = NType.caption)
            return@Column
        }
        NInfo("Cuenta", account.label)
        NInfo("Usuario", account.credentials.username)
        // A null server URL shows as an empty value rather than leaving the row out.
        NInfo("Servidor", account.credentials.serverUrl.orEmpty())
        // The expiry is in seconds and is multiplied by 1000 for Date. A null, zero or negative
        // value hides the row. The pattern is day/month/year in the device's default time zone.
        account.info.expiresAtSeconds?.takeIf { it > 0 }?.let {
            NInfo("Vence", SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date(it * 1000)))
        }
        // The row is left out when maxConnections is null.
        account.info.maxConnections?.let { NInfo("Pantallas", it.toString()) }
    }
}
