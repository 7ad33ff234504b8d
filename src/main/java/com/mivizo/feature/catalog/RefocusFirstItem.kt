/*
 * Scrolls the list to the top and gives focus to its first item, then clears the refocus flag.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal class RefocusFirstItem(
    private val refocusFirst: BooleanArray,
    private val state: SunsetUiState,
    private val listState: LazyListState,
    private val first: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        // Runs only while the flag is set and the visible category matches the selected one.
        if (!refocusFirst[0]) return
        if (state.visibleCategoryId != state.categoryId) return
        if (state.visibleItems.isEmpty()) {
            // With no items there is nothing to focus, so the flag is cleared at once.
            refocusFirst[0] = false
            return
        }
        listState.scrollToItem(0)
        // The first item may not be attached yet, so retry on the following frames
        var focused = false
        var i = 0
        // Tries once per frame, up to 12 frames, and stops trying after the first success. A
        // thrown exception counts as a failed try.
        while (i < 12) {
            if (!focused) {
                withFrameNanos { }
                focused = runCatching { first.requestFocus() }.isSuccess
            }
            i++
        }
        // Cleared whether or not focus succeeded.
        refocusFirst[0] = false
    }
}
