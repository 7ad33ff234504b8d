/*
 * Renders one catalog poster inside a lazy grid or a lazy row, reading watched state and progress
 * from the UI state; only index 0 gets the shared focus requester.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.mivizo.core.CatalogItem

/**
 * Grid variant: sizing is left to the grid cell, so no width modifier is passed.
 */
@Composable
internal fun LazyGridItemScope.GridPosterItem(
    items: List<CatalogItem>,
    index: Int,
    state: SunsetUiState,
    openItem: (CatalogItem) -> Unit,
    first: FocusRequester
) {
    val item = items[index]
    // Watched here means the item's key is in favorites.
    val watched = state.favorites.contains(item.key)
    NPoster(
        item = item,
        watched = watched,
        watchedFraction = state.watchedFractionOf(item),
        onClick = { openItem(item) },
        focusRequester = if (index == 0) first else null
    )
}

@Composable
internal fun LazyItemScope.RowPosterItem(
    items: List<CatalogItem>,
    index: Int,
    state: SunsetUiState,
    openItem: (CatalogItem) -> Unit,
    first: FocusRequester
) {
    val item = items[index]
    val watched = state.favorites.contains(item.key)
    // Same as the grid variant except for a fixed 132 dp width.
    NPoster(
        item = item,
        watched = watched,
        watchedFraction = state.watchedFractionOf(item),
        onClick = { openItem(item) },
        modifier = Modifier.width(132.dp),
        focusRequester = if (index == 0) first else null
    )
}
