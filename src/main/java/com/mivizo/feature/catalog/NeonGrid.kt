package com.mivizo.feature.catalog

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.mivizo.core.CatalogItem
import kotlinx.coroutines.CoroutineScope

/**
 * The shell's navigation memory for the screens it shows (NeonShell provides it); a screen shown
 * on its own gets one shared instance.
 */
internal val LocalNavMemory = staticCompositionLocalOf { NeonNavMemory() }

/**
 * Movies, series, favourites, adult and collections: a poster grid of the visible items, or, with
 * grid previews on, the stage grid for movies and series. [focusGate] is true while nothing covers
 * the grid (rail, modal, overlay, detail, player), so previews follow focus only then.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NeonGrid(state: SunsetUiState, actions: SunsetActions, openItem: (CatalogItem) -> Unit, focusGate: Boolean) {
    val first = remember { FocusRequester() }
    val shownItems = state.visibleItems
    val movieGrid = state.section == SunsetSection.MOVIES || state.section == SunsetSection.SERIES
    if (state.gridPreview && movieGrid) {
        NeonStageGrid(state, actions, openItem, shownItems, first, focusGate, false)
        return
    }
    val nav = LocalNavMemory.current
    val gridState = rememberLazyGridState()
    val focusFirst = remember { mutableStateOf(true) }
    // The grid is ready once the visible items belong to the section on screen.
    val ready = state.visibleSection == null || state.visibleSection == state.section
    LaunchedEffect(state.section, state.categoryId) { runCatching { gridState.scrollToItem(0) } }
    LaunchedEffect(ready, shownItems) { runFocusFirstWhenReady(ready, state, shownItems, focusFirst, first) }
    val inherited = LocalBringIntoViewSpec.current
    val chips = gridChipCategories(state)
    Column(Modifier.fillMaxSize()) {
    if (chips.isNotEmpty()) NGridChips(state, actions, chips, movieGrid)
    BoxWithConstraints(Modifier.weight(1f).fillMaxWidth()) {
        val rowInset = EDGE.value
        val density = LocalDensity.current.density
        val rowScroll = remember(rowInset, density) { PosterRowScroll(rowInset * density) }
        NeonGridBoxContent(
            this, movieGrid, rowInset, rowScroll, inherited, ready, state, first, nav, actions,
            gridState, shownItems, openItem, focusFirst,
        )
    }
    }
}

/** The grid's cells: one poster per item, the first one taking [focusRequester]. */
internal fun gridContentLambda(
    items: List<CatalogItem>,
    state: SunsetUiState,
    onOpenItem: (CatalogItem) -> Unit,
    focusRequester: FocusRequester,
): LazyGridScope.() -> Unit = {
    items(items.size, key = { items[it].key }) { index ->
        GridPosterItem(items, index, state, onOpenItem, focusRequester)
    }
}

/**
 * The empty-favourites action: leaves the search, goes to the movies and puts the focus back on
 * the first poster there.
 */
internal fun clearSearchAndResetAction(
    nav: NeonNavMemory,
    actions: SunsetActions,
    focusFirstWhenReady: MutableState<Boolean>,
): () -> Unit = {
    actions.onQuery("")
    nav.active = nav.content
    focusFirstWhenReady.value = true
    actions.onSection(SunsetSection.MOVIES)
}

/**
 * Movies and series with grid previews: the stage of the focused card over one row of cards.
 * With [focusGate] the focused card is reported (posters, title logo) as NeonStageGridFocusPreview
 * does; [compact] lays the cards out in two rows.
 */
@Composable
fun NeonStageGrid(
    state: SunsetUiState,
    actions: SunsetActions,
    openItem: (CatalogItem) -> Unit,
    items: List<CatalogItem>,
    first: FocusRequester,
    focusGate: Boolean,
    compact: Boolean,
) {
    val cardFocus = remember { mutableStateOf<CatalogItem?>(null) }
    val focusedRow = remember { mutableIntStateOf(0) }
    val gridState = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    val ready = state.visibleSection == null || state.visibleSection == state.section
    val shown = cardFocus.value?.takeIf { c -> items.any { it.key == c.key } } ?: items.firstOrNull()
    LaunchedEffect(shown?.key, focusGate) { if (focusGate) focusPreview(shown, compact, actions) }
    LaunchedEffect(state.section, state.categoryId) {
        cardFocus.value = null
        runCatching { gridState.scrollToItem(0) }
    }
    Column(Modifier.fillMaxSize()) {
        // The chips take their height from the stage, so the cards keep theirs.
        val chips = gridChipCategories(state)
        NStagePreview(state, shown, focusGate, STAGE_H - STAGE_OVERLAP - if (chips.isEmpty()) 0.dp else 56.dp)
        if (chips.isNotEmpty()) NGridChips(state, actions, chips, true, Modifier.height(56.dp))
        BoxWithConstraints(Modifier.weight(1f).fillMaxWidth().clipToBounds()) {
            NeonStageGridBody(ready, state, items, compact, gridState, first, openItem, cardFocus, focusedRow, scope, actions)
        }
    }
}

/** The stage grid's card rows, sized from the space the stage leaves (NeonStageGridBoxContent). */
@Composable
fun BoxWithConstraintsScope.NeonStageGridBody(
    ready: Boolean,
    state: SunsetUiState,
    items: List<CatalogItem>,
    compact: Boolean,
    gridState: LazyGridState,
    first: FocusRequester,
    openItem: (CatalogItem) -> Unit,
    cardFocus: MutableState<CatalogItem?>,
    focusedRow: MutableIntState,
    scope: CoroutineScope,
    actions: SunsetActions,
) {
    val body = NeonStageGridBoxContent(ready, state, items, compact, gridState, first, openItem, cardFocus, focusedRow, scope, actions)
    body(this)
}
