/*
 * Animates the category row so the selected category's chip is in view.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class ScrollToCategoryAction(
    private val categoryList: LazyListState,
    private val ids: List<String>,
    private val state: SunsetUiState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        var index = ids.indexOf(state.categoryId)
        // An unknown id gives -1, which falls back to the first chip. For example, ids [a, b] with
        // categoryId x scroll to 0.
        if (index < 0) index = 0
        categoryList.animateScrollToItem(index)
    }
}
