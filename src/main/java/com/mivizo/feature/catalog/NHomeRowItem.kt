/*
 * Renders one home-row card, using itemsAll and onMore to decide whether it ends the row, and
 * gives the card a remembered callback that animates the list to its index in the given scope,
 * ignoring scroll failures.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import com.mivizo.core.CatalogItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** One card of a home row; the first and last cards stop focus from leaving the row sideways. */
@Composable
internal fun LazyItemScope.NHomeRowItem(
    index: Int,
    items: List<CatalogItem>,
    itemsAll: List<CatalogItem>,
    onMore: (() -> Unit)?,
    card: @Composable (index: Int, item: CatalogItem, onClickEnd: () -> Unit) -> Unit,
    scope: CoroutineScope,
    listState: LazyListState,
) {
    // index must be within items, or this throws.
    val item = items[index]
    // With 5 entries in itemsAll and no onMore, index 4 is last; given onMore, a more card
    // follows, so right presses pass on.
    val isActuallyLast = index == itemsAll.lastIndex && onMore == null
    Box(
        modifier = if (index == 0 || isActuallyLast) Modifier.onPreviewKeyEvent { e ->
            when {
                e.key == Key.DirectionRight && isActuallyLast -> true
                // A single card with no onMore blocks both left and right presses.
                e.key == Key.DirectionLeft && index == 0 -> true
                else -> false
            }
        } else Modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        val onClickEnd = remember<() -> Unit>(scope, listState, index) {
            { scope.launch { runCatching { listState.animateScrollToItem(index) } } }
        }
        card(index, item, onClickEnd)
    }
}
