/*
 * Only while the hero is focused, this animates the home list back to its first item if it is
 * scrolled at all.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

suspend fun neonHomeHeroReturn(
    homeList: LazyListState,
    heroFocused: State<Boolean>,
) {
    if (!heroFocused.value) return
    if (homeList.firstVisibleItemIndex > 0 || homeList.firstVisibleItemScrollOffset > 0) {
        homeList.animateScrollToItem(0)
    }
}
