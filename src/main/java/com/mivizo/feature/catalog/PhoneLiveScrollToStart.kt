package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState

/**
 * Jumps the list to its first item without animation and suspends until the jump is done.
 */
suspend fun phoneLiveScrollToStart(listState: LazyListState) {
    listState.scrollToItem(0)
}
