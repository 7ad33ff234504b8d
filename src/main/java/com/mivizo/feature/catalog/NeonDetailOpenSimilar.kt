package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

import com.mivizo.core.CatalogItem

/**
 * Scrolls the detail list back to the top, then tries to focus [first] once per frame
 * for up to 12 frames before opening [other].
 */
suspend fun openSimilarAndFocus(
    detailList: LazyListState,
    first: FocusRequester,
    onOpen: (CatalogItem) -> Unit,
    other: CatalogItem,
) {
        // A failed scroll is ignored, and focusing is still attempted.
        runCatching { detailList.scrollToItem(0) }
        var focused = false
        repeat(12) {
            if (focused) return@repeat
            // Waiting a frame first gives the scrolled list time to lay out the target.
            withFrameNanos {}
            // A throwing request counts as not focused and is retried on the next frame.
            focused = runCatching {
                first.requestFocus()
            }.isSuccess
        }
    // Runs whether or not focus succeeded within the 12 frames.
    onOpen(other)
}
