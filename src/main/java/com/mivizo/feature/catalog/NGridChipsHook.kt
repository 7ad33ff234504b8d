package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

internal suspend fun hookSelectedFocus(
    chipsState: LazyListState,
    target: MutableState<Int>,
    selectedFocus: FocusRequester,
) {
    // Scroll the row only if the target is off-screen.
    val vis = chipsState.layoutInfo.visibleItemsInfo
    if (vis.none { it.index == target.value }) {
        // A failed scroll is ignored so the focus attempts still run.
        runCatching { chipsState.scrollToItem(target.value) }
    }
    // Retry focusing the selected chip, waiting a frame after each failure.
    var done = false
    // At most 12 attempts, one frame apart. If the chip never attaches, it gives up without error.
    repeat(12) {
        if (!done) {
            done = runCatching { selectedFocus.requestFocus() }.isSuccess
            if (!done) withFrameNanos { }
        }
    }
}
