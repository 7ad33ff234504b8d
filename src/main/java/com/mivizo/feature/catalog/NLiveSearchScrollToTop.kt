package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState

/** Jump the result list back to its first item. Best-effort: any failure while
 *  scrolling is ignored. */
suspend fun NLiveSearchScrollToTop(listState: LazyListState) {
    // runCatching also catches a CancellationException thrown while scrolling.
    runCatching { listState.scrollToItem(0) }
}
