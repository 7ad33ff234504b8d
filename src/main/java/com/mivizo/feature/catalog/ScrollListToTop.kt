/*
 * Jumps a lazy list instantly to its first item; must be called from a coroutine.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun LazyListState.scrollListToTop() {
    scrollToItem(index = 0)
}
