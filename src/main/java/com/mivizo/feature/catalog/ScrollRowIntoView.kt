package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState

// Animates the row into view; any failure of the scroll is ignored.
private suspend fun scrollRowIntoView(homeList: LazyListState, index: Int) {
    // A scroll interrupted by another scroll or by cancellation ends silently.
    runCatching { homeList.animateScrollToItem(index) }
}
