package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import com.mivizo.app.noche.R
import com.mivizo.core.Account

/** Content of a home list item that reads the home rows; [classId] selects the favorites shelf or the saved accounts group. */
internal class HomeRowsItemContent(
    private val state: SunsetUiState,
    private val actions: SunsetActions,
    private val isTv: Boolean,
    // classId 0: the home rows; otherwise the account asked about for removal.
    private val homeRows: State<*>,
    private val classId: Int,
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        // Reading homeRows.value during composition makes this item recompose whenever the
        // MutableState is replaced.
        when (classId) {
            // onMore uses the same favorites id as the favorites category chip, so "more" lands on
            // that filtered list.
            0 ->
                ContentShelf(
                    title = stringResource(R.string.rail_favorites),
                    items = (homeRows.value as PhoneHomeRows).myList,
                    state = state,
                    actions = actions,
                    isTv = isTv,
                    onMore = { actions.onCategory("\u0001sunset:favoritos") },
                )
            else ->
                SettingsGroup(
                    title = stringResource(R.string.saved_accounts),
                    rows = { @Suppress("UNCHECKED_CAST") SavedAccountsList(state, actions, isTv, homeRows as MutableState<Account?>) },
                )
        }
    }

}
