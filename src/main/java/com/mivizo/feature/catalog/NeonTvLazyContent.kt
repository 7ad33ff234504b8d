/*
 * Builds lazy-list content for the catalog rows and the live screen, and sets up a disposable
 * effect that ties back navigation to the live list's focus. The row builder emits one keyed entry
 * per item and can add a trailing "more" entry. The effect can store a CategoryBack token in
 * NeonNavMemory and hands the token and the view to NeonLiveOnDispose for teardown. The column
 * builder adds live-screen sections in a fixed order, skipping some depending on compact and saved
 * accounts.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.mivizo.core.CatalogItem
import kotlinx.coroutines.CoroutineScope

// Items of a home row, followed by a "more" entry when a more action exists.
class NeonTvHomeRowItems(
        val items: List<CatalogItem>,
        val more: (() -> Unit)?,
        val content: @Composable (Int, CatalogItem, () -> Unit) -> Unit,
        val scope: CoroutineScope,
        val rowState: LazyListState,
        val moreFocusable: Boolean,
        val moreLabel: String,
    ) : (LazyListScope) -> Unit {
        override fun invoke(p1: LazyListScope) {
            // Keys come from item.key, so keys must be unique within a row. Every entry gets the
            // full list and its own index.
            p1.itemsIndexed(items, key = { _, item -> item.key }) { index, item ->
                NHomeRowItem(index, items, items, more, content, scope, rowState)
            }
            if (more != null) {
                // The literal "more" shares the key space with item keys, so no item in the row
                // may use that key.
                p1.item(key = "more") {
                    NHomeRowMore(moreFocusable, moreLabel, more, scope, rowState, items)
                }
            }
        }
    }

internal class NeonTvLazyContent(
        val hasFocused: Boolean,
        val view: NeonNavMemory,
        val focused: MutableState<Boolean>,
        val scope: CoroutineScope,
        val liveRows: LazyListState,
        val focusedCategoryId: MutableState<String?>,
        val liveFocusRequester: androidx.compose.ui.focus.FocusRequester,
    ) : (DisposableEffectScope) -> DisposableEffectResult {
        override fun invoke(p1: DisposableEffectScope): DisposableEffectResult {
            // No token is built when hasFocused is false; the first lambda tells whether the list
            // still holds the focus, the second runs focusTokenStop with the live row state and requester.
            val token =
                if (!hasFocused) {
                    null
                } else {
                    CategoryBack(
                        { focused.value },
                        { focusTokenStop(scope, liveRows, focusedCategoryId, liveFocusRequester) },
                    )
                }
            // With no token, view.categoryBack keeps its earlier value, but NeonLiveOnDispose
            // still gets the view, along with a null token.
            if (token != null) {
                view.categoryBack = token
            }
            return NeonLiveOnDispose(token, view)
        }
    }

// Sections of the live screen column; some appear only in the non-compact layout or with saved accounts.
class NeonLiveColumnItems(
        val compact: Boolean,
        val state: SunsetUiState,
        val actions: SunsetActions,
        val label: String,
        val toggleState: MutableState<Boolean>,
        val accountsState: MutableState<Boolean>,
        val footerState: MutableState<Boolean>,
    ) : (LazyListScope) -> Unit {
        override fun invoke(p1: LazyListScope) {
            // These items have no keys, so their positions shift by one for each optional section
            // that is left out. For example, a compact layout with no saved accounts emits seven
            // items instead of nine.
            p1.item { NLiveIntro(compact) }
            p1.item { NLiveAccountCard(state, actions, compact) }
            p1.item { NLiveSearch(state, label, actions, compact) }
            p1.item { NLiveCategories(actions, compact, state) }
            if (!compact) {
                p1.item { NLiveHint(compact) }
            }
            p1.item { NLiveToggle(compact, toggleState) }
            if (state.savedAccounts.isNotEmpty()) {
                p1.item { NLiveSavedAccounts(state, actions, compact, accountsState) }
            }
            p1.item { NLiveSpacer() }
            p1.item { NLiveFooter(compact, footerState) }
        }
    }
