/*
 * Renders the entry at a given index of items either as a list row that toggles its favorite or as
 * a card that opens it, chosen by classId. Each branch checks whether the entry's key is in
 * state.favorites and sends taps back through actions. Card layouts differ only in width, whether
 * progress is looked up, and the final flag passed to ContentCard.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

// Item content shared by the home screen rails and grid; classId selects the layout.
internal class HomeScreenCardItem(
    private val items: List<CatalogItem>,
    private val state: SunsetUiState,
    private val actions: SunsetActions,
    private val isTv: Boolean,
    private val classId: Int,
) {
    /**
     * Index must lie within items, or items[index] throws IndexOutOfBoundsException; each branch
     * fetches its own entry.
     */
    @Composable
    operator fun invoke(index: Int) {
        when (this.classId){
            0->{
                val item = items[index]
                val isFavorite = state.favorites.contains(item.key)
                // Keyed on actions and item, so the lambda keeps its identity across
                // recompositions and is rebuilt only when either key changes.
                val onToggleFavorite: () -> Unit = remember(actions, item) {
                    { actions.toggleFavorite(item) }
                }
                ContentListRow(item, isFavorite, onToggleFavorite, Modifier.padding(horizontal = 18.dp), isTv)
            }
            1 ->{
                val item = items[index]
                val isFavorite = state.favorites.contains(item.key)
                // Linear search by key; yields null when no progress entry matches, and
                // ContentCard receives that null as is.
                val progress = state.progress.find { it.key == item.key }
                val onOpen: () -> Unit = remember(actions, item) {
                    { actions.openContent(item) }
                }
                // No width is set here, and the last argument is the inverse of isTv.
                ContentCard(item, isFavorite, progress, onOpen, Modifier, isTv, !isTv)
            }
            2 ->{
                val item = items[index]
                val isFavorite = state.favorites.contains(item.key)
                val progress = state.progress.find { it.key == item.key }
                val onOpen: () -> Unit = remember(actions, item) {
                    { actions.openContent(item) }
                }
                // Example: a LIVE item is 230dp wide whether or not isTv is set; any other kind is
                // 164dp when isTv is true and 138dp otherwise.
                val modifier = Modifier.width(
                    if (item.kind == ContentKind.LIVE) 230.dp else if (isTv) 164.dp else 138.dp
                )
                ContentCard(item, isFavorite, progress, onOpen, modifier, isTv)
            }
            else -> {
                // Any classId besides 0, 1 and 2, negatives included, lands here: progress is
                // always null, the width is fixed at 112dp and the last flag is true.
                val item = items[index]
                val isFavorite = state.favorites.contains(item.key)
                val onOpen: () -> Unit = remember(actions, item) {
                    { actions.openContent(item) }
                }
                val modifier = Modifier.width(112.dp)
                ContentCard(item, isFavorite, null, onOpen, modifier, isTv, true)
            }
        }
    }
}
