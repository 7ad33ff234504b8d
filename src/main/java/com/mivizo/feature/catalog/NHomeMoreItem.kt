/*
 * Renders the trailing "more" card of a lazy row and gives it two actions: the caller's onMore,
 * and a click handler that launches scrollToEnd in the given scope to animate the list past its
 * last item.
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.NHomeRowMore(
    live: Boolean,
    moreLabel: String?,
    onMore: () -> Unit,
    scope: CoroutineScope,
    listState: LazyListState,
    items: List<*>,
) {
    Box(
        // The "more" card is the end of the row: swallow further right presses.
        modifier = Modifier.onPreviewKeyEvent { it.key == Key.DirectionRight },
        contentAlignment = Alignment.TopStart,
    ) {
        // Remembered per scope, list state and item list; with 10 items it scrolls to index 10,
        // the slot after the last item.
        val onMoreClick = remember<() -> Unit>(scope, listState, items) { { scope.launch { scrollToEnd(listState, items) } } }
        NHomeMoreCard(live, moreLabel.orEmpty(), onMore, onMoreClick)
    }
}
