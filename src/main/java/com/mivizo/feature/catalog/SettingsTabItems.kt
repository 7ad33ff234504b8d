/*
 * Builds the lazy list rows for whichever settings tab is selected, adding one keyed item per row
 * to the given LazyListIntervalContent. Each call reads tab.value once and branches on it, so only
 * the current tab's rows exist in the list. One requester source is made per call and asked for a
 * FocusRequester in row order, so focus targets follow the focusable rows as they appear. Most
 * tabs take a requester for their first row only.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.mivizo.app.RequesterLambda
import com.mivizo.app.SunsetIntroRow
import com.mivizo.core.Account
import com.mivizo.core.AccountInfo
import kotlin.jvm.internal.Ref

private class SettingsTabItems(
    private val state: SunsetUiState,
    private val requester: FocusRequester,
    private val tab: MutableState<SettingsTab>,
    private val account: Account?,
    private val info: AccountInfo?,
    private val actions: SunsetActions,
    private val onLogout: () -> Unit,
    private val map: Map<*, *>,
    private val onRefresh: (Any?) -> Unit,
    private val onHistory: () -> Unit,
    private val onHelp: () -> Unit,
    private val about: String,
) : Function1<LazyListIntervalContent, Unit> {
    public override fun invoke(content: LazyListIntervalContent) {
        // Created fresh on every call, so no flag from an earlier build carries into this build's
        // requester source.
        val ref: Ref.BooleanRef = Ref.BooleanRef()
        // Hands out the focus requester for each focusable row of the selected tab.
        val nextRequester: () -> FocusRequester = RequesterLambda(ref, 9, requester)
        when (tab.value) {
            SettingsTab.Account -> {
                content.item(key = "account", content = { AccountSection(state, account, info, 4) })
                // The active account is left out of the switch list. When account is null the
                // comparison is against null, so a saved account is dropped only if its own id is
                // null too.
                val visible: List<Account> = state.savedAccounts.filter { it.id != account?.id }
                for (acc in visible) {
                    // Requesters are handed out in the same order the rows are added: one per
                    // switch row, then one for logout. With two other saved accounts, the logout
                    // row gets the third requester.
                    val rowRequester: FocusRequester = nextRequester()
                    // Keys embed the account id, so saved accounts need distinct ids, because
                    // Compose rejects two lazy items with the same key.
                    content.item(key = "acc-${acc.id}", content = { AccountSwitchRow(acc, state, rowRequester, actions, 1) })
                }
                val logoutRequester: FocusRequester = nextRequester()
                content.item(key = "logout", content = { SettingsRow(logoutRequester, onLogout, 0) })
            }
            SettingsTab.Playback -> {
                val rowRequester: FocusRequester = nextRequester()
                // Only this tab's first row gets a requester. The HomeScreenToggle rows below take
                // none.
                content.item(key = "large-text", content = { SettingToggleRow(state, rowRequester, actions, 0) })
                content.item(key = "plot-es", content = { HomeScreenToggle(5, actions, state) })
                content.item(key = "lang", content = { HomeScreenToggle(6, actions, state) })
            }
            SettingsTab.Content -> {
                val rowRequester: FocusRequester = nextRequester()
                content.item(key = "trailers", content = { SettingToggleRow(state, rowRequester, actions, 3) })
                content.item(key = "live-auto", content = { HomeScreenToggle(7, actions, state) })
                content.item(key = "preview-sound", content = { HomeScreenToggle(1, actions, state) })
                content.item(key = "grid-preview", content = { HomeScreenToggle(2, actions, state) })
            }
            SettingsTab.Screen -> {
                val rowRequester: FocusRequester = nextRequester()
                content.item(key = "menu-focus", content = { SettingToggleRow(state, rowRequester, actions, 1) })
                content.item(key = "hide-scores", content = { HomeScreenToggle(3, actions, state) })
            }
            SettingsTab.Adult -> {
                val rowRequester: FocusRequester = nextRequester()
                content.item(key = "parental", content = { SettingToggleRow(state, rowRequester, actions, 2) })
                content.item(key = "pin", content = { HomeScreenToggle(4, actions, state) })
                // The lock-now row is listed only while the adult section is unlocked.
                if (state.adultUnlocked) {
                    content.item(key = "lock-now", content = { SunsetIntroRow(map, 4, actions) })
                }
            }
            SettingsTab.Button -> {
                val rowRequester: FocusRequester = nextRequester()
                content.item(key = "refresh", content = { NeonDetailSlot(rowRequester, actions, onRefresh, 3) })
                content.item(key = "history", content = { NeonHomeHistory(1, onHistory) })
            }
            SettingsTab.Help -> {
                val rowRequester: FocusRequester = nextRequester()
                content.item(key = "help", content = { SettingsRow(rowRequester, onHelp, 1) })
                content.item(key = "shortcuts", content = { ShortcutsRow() })
            }
            // This tab never calls nextRequester, so none of its rows is given a focus requester
            // here.
            SettingsTab.Text -> {
                content.item(key = "about", content = { BrandButton(about, 2) })
            }
        }
    }
}
