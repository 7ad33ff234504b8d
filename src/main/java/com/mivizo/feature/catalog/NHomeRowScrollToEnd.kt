package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState

// Scrolls to the slot just past the last item; scroll failures are ignored.
internal suspend fun scrollToEnd(listState: LazyListState, items: List<*>) {
    // Target index equals size, e.g. 5 for five items; cancellations are swallowed too.
    runCatching { listState.animateScrollToItem(items.size) }
}
