/*
 * Builds the home screen's lazy column from one data-class instance that is itself the
 * list-content function. When invoked with a LazyListScope, it adds an optional sync banner, a
 * continue-watching row, an event row and one row per shelf, in that order. Every row gets the
 * same UI state, actions, focus-target states and focus requester. Every row also gets an
 * enterDownKey naming the first rail when there is no featured header.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import com.mivizo.core.CatalogItem

/**
 * Being a data class, two instances built from equal values compare equal.
 */
private data class NeonHomeLazyColumnContent(
    val homeListFirstFocus: CatalogItem?,
    val isLoading: Boolean,
    val continueWatching: List<CatalogItem>,
    val featuredEvents: List<CatalogItem>,
    val catalogSyncing: Boolean,
    val uiState: SunsetUiState,
    val homeListState: LazyListState,
    val showTitleLogos: (List<CatalogItem>) -> Unit,
    val continueRowIndex: Int,
    val continueRowFocusRequester: FocusRequester,
    val rowFocusKeys: Map<String, String>,
    val homeFeatured: CatalogItem?,
    val actions: SunsetActions,
    val cardFocusTarget: MutableState<CatalogItem?>,
    val eventFocusTarget: MutableState<CatalogItem?>,
    val selectCard: (CatalogItem) -> Unit,
    val eventRowIndex: Int,
    val onSelectEvent: (CatalogItem) -> Unit,
    val navMemory: NeonNavMemory,
    val eventProviderTags: Map<String, String>,
    val featuredEventKeys: Set<String>,
    val onSelectFeaturedEvent: (CatalogItem) -> Unit,
    val eventRowSectionTitle: String,
    val eventRowSectionSubtitle: String,
    val homeShelvesState: MutableState<List<Pair<String, List<CatalogItem>>>>,
    val homeShelfBaseIndex: Int,
    val trailerPreviewHost: TrailerPreviewHost,
) : (LazyListScope) -> Unit {

    /**
     * The order of the item calls below sets the order of the rows from top to bottom.
     */
    override fun invoke(content: LazyListScope) {
    // A featured header counts as present while loading, even before homeListFirstFocus is set.
    val hasFeatured = homeListFirstFocus != null || isLoading
    // Null when a header exists, otherwise the key of the first rail that will be added. For
    // example, with no header, an empty continue list and non-empty events, the result is
    // "events". "shelf" is chosen even when there are no shelves.
    val firstRailKey: String? =
        when {
            hasFeatured -> null
            continueWatching.isNotEmpty() -> "continue"
            featuredEvents.isNotEmpty() -> "events"
            else -> "shelf"
        }
    // The banner is added only while syncing, and its fixed key keeps its identity across
    // recompositions.
    if (catalogSyncing) {
        content.item(key = "catalog-sync") {
            CatalogSyncBanner(uiState)
        }
    }
    // Empty lists add no item, so the "continue" key exists only when there are cards.
    if (continueWatching.isNotEmpty()) {
        content.item(key = "continue") {
            NeonHomeContentRow(
                items = continueWatching,
                state = homeListState,
                showTitleLogos = showTitleLogos,
                rowIndex = continueRowIndex,
                enterDownKey = firstRailKey,
                focusRequester = continueRowFocusRequester,
                focusKeys = rowFocusKeys,
                uiState = uiState,
                featured = homeFeatured,
                actions = actions,
                cardFocusTarget = cardFocusTarget,
                eventFocusTarget = eventFocusTarget,
                onSelect = selectCard,
            )
        }
    }
    // The event row uses the continue row's focus requester and the same enterDownKey as the other
    // rows.
    if (featuredEvents.isNotEmpty()) {
        content.item(key = "events") {
            NeonEventRow(
                items = featuredEvents,
                showTitleLogos = showTitleLogos,
                rowIndex = eventRowIndex,
                onSelectEvent = onSelectEvent,
                navMemory = navMemory,
                focusKeys = rowFocusKeys,
                enterDownKey = firstRailKey,
                focusRequester = continueRowFocusRequester,
                uiState = uiState,
                providerTags = eventProviderTags,
                featuredEventKeys = featuredEventKeys,
                onPosterClick = onSelectFeaturedEvent,
                title = eventRowSectionTitle,
                subtitle = eventRowSectionSubtitle,
                actions = actions,
                cardFocusTarget = cardFocusTarget,
                eventFocusTarget = eventFocusTarget,
            )
        }
    }
    // Reads the current shelves when invoke runs. shelfOffset is the shelf's position and is
    // passed with homeShelfBaseIndex.
    homeShelvesState.value.forEachIndexed { shelfOffset, shelf ->
        val (shelfId, shelfItems) = shelf
        // Shelf ids must be unique, because a lazy list rejects duplicate item keys. The "shelf:"
        // prefix keeps these keys apart from the fixed keys above.
        content.item(key = "shelf:$shelfId") {
            NeonHomeShelfRow(
                items = shelfItems,
                shelfId = shelfId,
                showTitleLogos = showTitleLogos,
                baseIndex = homeShelfBaseIndex,
                shelfOffset = shelfOffset,
                onSelectEvent = onSelectEvent,
                trailerPreviewHost = trailerPreviewHost,
                actions = actions,
                navMemory = navMemory,
                onSelect = selectCard,
                enterDownKey = firstRailKey,
                focusRequester = continueRowFocusRequester,
                uiState = uiState,
                cardFocusTarget = cardFocusTarget,
            )
        }
    }
    }
}
