package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.grid.LazyGridState

import kotlinx.coroutines.CoroutineScope

/**
 * Scrolls the browse grid back to its first item.
 */
class `SunsetAppUiKt$BrowseScreen$4$1`(
    @JvmField val gridState: LazyGridState,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Jumps to index 0 without animation. The scope is unused.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        gridState.scrollToItem(0)
    }
}
