package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState

/** Keep the first tile of the continue row visible. */
private suspend fun resetContinueRowScroll(firstContinueKey: String?, continueRow: LazyListState) {
    if (firstContinueKey == null) return
    // Scrolls only when index 0 is not already first; scrollToItem failures are swallowed.
    if (continueRow.firstVisibleItemIndex != 0) runCatching { continueRow.scrollToItem(0) }
}
