/*
 * Draws one cell of the search results grid: invoke takes the item at the given index, reads its
 * favorite flag and watched fraction from the UI state, and shows it as a poster.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.mivizo.core.CatalogItem

internal class NeonSearchGridItem(private val items: List<CatalogItem>, private val state: SunsetUiState, private val onOpen: (CatalogItem) -> Unit, private val variant: Int) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        val fav = state.favorites.contains(item.key)
        val pct = state.watchedFractionOf(item)
        // The action is remembered per callback and item so it stays the same across
        // recompositions; variant 0 passes 4, any other variant passes 3.
        val openItem = remember(onOpen, item) { posterOpenAction(onOpen, item, if (variant == 0) 4 else 3) }
        NPoster(item, fav, pct, openItem)
    }
}
