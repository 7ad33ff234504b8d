/*
 * Animates the detail list back to its first item, but only while the actions area has focus.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

suspend fun scrollDetailToTopIfFocused(
    detailList: LazyListState,
    actionsFocused: State<Boolean>,
) {
    // A list already at index 0 with zero offset is left alone, which avoids starting a needless
    // animation.
    if (actionsFocused.value && (detailList.firstVisibleItemIndex > 0 || detailList.firstVisibleItemScrollOffset > 0)) {
        // Failures of the scroll animation are ignored.
        runCatching { detailList.animateScrollToItem(0) }
    }
}
