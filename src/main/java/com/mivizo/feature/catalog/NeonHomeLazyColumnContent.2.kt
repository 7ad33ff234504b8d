package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.mivizo.core.CatalogItem

/**
 * Holds every input of the home list so invoke() can pass them unchanged to
 * neonHomeLazyColumnItems; this class adds only the column's own layout.
 */
class NeonHomeLazyColumnContent(
    private val rowsDown: State<Float>,
    private val homeList: LazyListState,
    private val hero: CatalogItem?,
    private val heroLoading: Boolean,
    private val continueRowCards: List<CatalogItem>,
    private val events: List<CatalogItem>,
    private val syncShown: Boolean,
    private val state: SunsetUiState,
    private val rowFocused: (Int) -> Unit,
    private val continueIndex: Int,
    private val first: FocusRequester,
    private val catName: Map<String, String>,
    private val lastLive: CatalogItem?,
    private val actions: SunsetActions,
    private val openItem: (CatalogItem) -> Unit,
    private val nav: NeonNavMemory,
    private val eventsIndex: Int,
    private val openSection: (SunsetSection) -> Unit,
    private val startsIn: Map<String, Int>,
    private val upcoming: Set<String>,
    private val onNotice: (TvNotice) -> Unit,
    private val sReminderOff: String,
    private val sReminderOn: String,
    private val shelvesDelegate: MutableState<List<NeonShelf>>,
    private val shelfBase: Int,
    private val trailers: TrailerPreviewHost?,
    private val continueRow: LazyListState,
    private val cardFocusDelegate: MutableState<CatalogItem?>,
    private val eventFocusDelegate: MutableState<CatalogItem?>,
) {
    /**
     * Scroll position lives in homeList, which the caller owns, so it is kept when this object is
     * rebuilt.
     */
    @Composable
    fun invoke() {
        // Top padding is STAGE_H minus STAGE_OVERLAP, so the first row overlaps the stage by
        // STAGE_OVERLAP. rowsDown is read inside the offset lambda, so changes to it move the
        // column during layout without recomposing it. Fractions are truncated to whole pixels.
        LazyColumn(
            // Rows start below the stage and slide with rowsDown.
            modifier = Modifier.fillMaxSize().padding(top = STAGE_H - STAGE_OVERLAP).offset { IntOffset(0, rowsDown.value.toInt()) },
            state = homeList,
            contentPadding = PaddingValues(top = 2.dp, bottom = 120.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // All rows come from here; every argument is forwarded as given.
            neonHomeLazyColumnItems(
                hero = hero,
                heroLoading = heroLoading,
                continueRowCards = continueRowCards,
                events = events,
                syncShown = syncShown,
                state = state,
                rowFocused = rowFocused,
                continueIndex = continueIndex,
                first = first,
                catName = catName,
                lastLive = lastLive,
                actions = actions,
                openItem = openItem,
                nav = nav,
                eventsIndex = eventsIndex,
                openSection = openSection,
                startsIn = startsIn,
                upcoming = upcoming,
                onNotice = onNotice,
                sReminderOff = sReminderOff,
                sReminderOn = sReminderOn,
                shelvesDelegate = shelvesDelegate,
                shelfBase = shelfBase,
                trailers = trailers,
                continueRow = continueRow,
                cardFocusDelegate = cardFocusDelegate,
                eventFocusDelegate = eventFocusDelegate,
            )
        }
    }
}
