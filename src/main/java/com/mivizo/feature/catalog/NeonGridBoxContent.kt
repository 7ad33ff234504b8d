package com.mivizo.feature.catalog

import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp

import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem

@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
fun NeonGridBoxContent(
    scope: BoxWithConstraintsScope,
    movieGrid: Boolean,
    rowInset: Float,
    rowScroll: PosterRowScroll,
    inheritedScroll: androidx.compose.foundation.gestures.BringIntoViewSpec,
    ready: Boolean,
    state: SunsetUiState,
    first: FocusRequester,
    nav: NeonNavMemory,
    actions: SunsetActions,
    gridState: LazyGridState,
    shownItems: List<CatalogItem>,
    openItem: (CatalogItem) -> Unit,
    focusFirstWhenReady: MutableState<Boolean>,
) {
    // Poster maths works in raw dp floats and converts back with .dp only where a Dp is needed.
    val edge = EDGE.value.dp
    val availableWidth = scope.maxWidth.value
    val gap = 16.dp.value
    // Movie posters are 15% wider than a six-column live cell but laid out five per row. Example:
    // 900 usable, (900 - 80) / 6 = 136.7, × 1.15 ≈ 157.2.
    val moviePosterWidth = (availableWidth - edge.value * 2 - gap * 5) / 6f * 1.15f
    val movieColumns = 5
    // Leftover width is shared over the four gaps between five posters, never below 16. With 900
    // usable: (900 - 786) / 4 ≈ 28.5.
    val movieGap = ((availableWidth - edge.value * 2 - moviePosterWidth * movieColumns) / (movieColumns - 1))
        .dp
        .coerceAtLeast(gap.dp)
        .value

    val liveWidth = (availableWidth - edge.value * 2 - gap * 5) / 6f
    val liveColumns = 6
    val liveGap = gap

    val posterCell = if (movieGrid) moviePosterWidth else liveWidth
    // Poster at 2:3 plus 68 for the text under it.
    val cellHeight = posterCell * 1.5f + 68f
    // Fills the viewport below one cell so the last movie row can still scroll up to the top
    // inset; never less than rowInset.
    val liveBottomPadding = (scope.maxHeight.value - cellHeight - rowInset)
        .dp
        .coerceAtLeast(rowInset.dp)
        .value

    // Only the movie grid uses the row scroll spec; other grids keep the inherited one.
    CompositionLocalProvider(
        LocalBringIntoViewSpec provides if (movieGrid) rowScroll else inheritedScroll,
    ) {
        if (!ready) return@CompositionLocalProvider
        when {
            // The loading text shows only when nothing is listed, so items already shown stay
            // during a reload.
            state.loading && state.visibleItems.isEmpty() -> {
                Text(
                    text = "Cargando…",
                    style = NType.body.copy(color = NMuted),
                    modifier = Modifier.padding(EDGE),
                )
            }
            // Must come before the generic empty case, or favorites would lose their action.
            state.visibleItems.isEmpty() && state.section == SunsetSection.FAVORITES -> {
                // Remembered so the action keeps one identity across recompositions.
                val clearSearch = remember(nav, actions) {
                    clearSearchAndResetAction(nav, actions, focusFirstWhenReady)
                }
                NEmptyState(
                    icon = Icons.Default.Bookmark,
                    title = stringResource(R.string.tv_favorites_empty_title),
                    hint = stringResource(R.string.tv_favorites_empty_hint),
                    actionLabel = stringResource(R.string.tv_explore_movies),
                    focusRequester = first,
                    onAction = clearSearch,
                )
            }
            state.visibleItems.isEmpty() -> {
                NEmptyState(
                    icon = Icons.Default.Movie,
                    title = stringResource(R.string.tv_category_empty_title),
                    hint = stringResource(R.string.tv_category_empty_hint),
                )
            }
            else -> {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(if (movieGrid) movieColumns else liveColumns),
                    modifier = Modifier.fillMaxSize(),
                    state = gridState,
                    contentPadding = PaddingValues(
                        start = EDGE,
                        top = if (movieGrid) rowInset.dp else EDGE,
                        end = EDGE,
                        bottom = if (movieGrid) liveBottomPadding.dp else 8.dp,
                    ),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                    horizontalArrangement = Arrangement.spacedBy(
                        if (movieGrid) movieGap.dp else liveGap.dp,
                    ),
                    content = remember(shownItems, state, openItem, first) {
                        // Rebuilt only when items, state, opener or focus target change.
                        gridContentLambda(
                            items = shownItems,
                            state = state,
                            onOpenItem = openItem,
                            focusRequester = first,
                        )
                    },
                )
            }
        }
    }
}
