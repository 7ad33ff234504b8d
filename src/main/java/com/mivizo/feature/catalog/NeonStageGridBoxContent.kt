/*
 * Renders a six-column grid of catalog posters inside a BoxWithConstraints, sizing each card from
 * the box's width and height. The class holds the screen state, focus requesters and callbacks,
 * and `invoke` is called with the box scope. It shows a loading text, an empty state or the grid.
 * Focusing a card updates the shared `cardFocus` and `focusedRow` states and scrolls that card's
 * row through the shared `LazyGridState`. A card in the first row also asks `actions` to prefetch
 * nearby posters.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Movie
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NeonStageGridBoxContent(
    private val ready: Boolean,
    private val state: SunsetUiState,
    private val items: List<CatalogItem>,
    private val compact: Boolean,
    private val gridState: LazyGridState,
    private val first: FocusRequester,
    private val openItem: (CatalogItem) -> Unit,
    private val cardFocus: MutableState<CatalogItem?>,
    private val focusedRow: MutableIntState,
    private val scope: CoroutineScope,
    private val actions: SunsetActions,
) {
    @Composable
    operator fun invoke(box: BoxWithConstraintsScope) {
        // The row arithmetic in `onFocus` uses a literal 6, so it only matches while this stays 6.
        val cols = 6
        val gap = HOME_POSTER_GAP
        // Card width is sized so that seven gap-separated slots fit, then enlarged slightly
        val w = (box.maxWidth - EDGE * 2 - gap * 6) / 7 * 1.15f
        // Leftover width is spread over the five gaps between six cards, never below `gap`. With
        // 700dp of usable width and a 10dp gap, w = (700 - 60) / 7 * 1.15 ≈ 105.1dp, and spacing =
        // (700 - 630.9) / 5 ≈ 13.8dp.
        val spacing = ((box.maxWidth - EDGE * 2 - w * 6) / 5).coerceAtLeast(gap)
        val h = (HOME_POSTER_H / HOME_POSTER_W) * w
        // Height keeps the poster aspect ratio but is capped so one row fits between the top and
        // bottom margins.
        val stageH = minOf(h, box.maxHeight - STAGE_GRID_TOP - STAGE_GRID_BOTTOM)
        // The loading text appears only while there are no items, so a reload over existing items
        // keeps the grid visible.
        if (!ready) return
        if (state.loading && items.isEmpty()) {
            Text("Cargando…", modifier = Modifier.padding(EDGE), style = NType.body.copy(color = NMuted))
            return
        }
        if (items.isEmpty()) {
            NEmptyState(Icons.Rounded.Movie, stringResource(R.string.tv_category_empty_title), stringResource(R.string.tv_category_empty_hint))
            return
        }
        // In compact mode the strip covers two card heights plus the 14dp row gap used by
        // `verticalArrangement`.
        val labelStrip = if (compact) stageH * 2 + 14.dp else stageH
        val stripH = labelStrip + STAGE_GRID_TOP + 8.dp
        // The rectangle is drawn after the content, so the `NInk` strip paints over any cards that
        // scroll into the bottom area.
        val gridModifier = Modifier.fillMaxSize().drawWithContent {
            val stripPx = stripH.toPx()
            drawContent()
            drawRect(color = NInk, topLeft = Offset(0f, size.height - stripPx), size = Size(size.width, stripPx))
        }
        // The large bottom padding lets even the last row scroll up to the top position, and it
        // never drops below `STAGE_GRID_BOTTOM`.
        val bottomPad = (box.maxHeight - stageH - STAGE_GRID_TOP).coerceAtLeast(STAGE_GRID_BOTTOM)
        val contentPadding = PaddingValues(start = EDGE, top = STAGE_GRID_TOP, end = EDGE, bottom = bottomPad)
        LazyVerticalGrid(
            columns = GridCells.Fixed(cols),
            modifier = gridModifier,
            state = gridState,
            contentPadding = contentPadding,
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalArrangement = Arrangement.spacedBy(spacing),
        ) {
            // Stable keys let focus and scroll position follow items when the list changes, and
            // the lazy grid requires each key to be unique.
            itemsIndexed(items, key = { _, item -> item.key }) { i, item ->
                val requester = if (i == 0) first else null
                val isFavorite = state.favorites.contains(item.key)
                val resume = state.resumeOf(item)
                // On focus, index 13 gives row 13 / 6 = 2 and scroll target 12. `runCatching`
                // swallows scroll failures, including cancellation when a newer focus interrupts
                // the animation.
                NHomeCard(
                    item,
                    { openItem(item) },
                    requester,
                    isFavorite,
                    resume,
                    onFocus = {
                        cardFocus.value = item
                        focusedRow.intValue = i / 6
                        // Scroll so the focused card's row starts at the top
                        scope.launch { runCatching { gridState.animateScrollToItem(i - i % 6) } }
                        if (i < 6) {
                            // The prefetch window runs from one card before to three cards after
                            // the focused one, clamped to the list. For i = 0 it is items 0 to 3,
                            // and for i = 5 it is items 4 to 8.
                            actions.onPrefetchPosters(items.subList((i - 1).coerceAtLeast(0), (i + 4).coerceAtMost(items.size)))
                        }
                    },
                    cardHeight = stageH,
                )
            }
        }
    }
}
