package com.mivizo.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource

import com.mivizo.app.noche.R

/** שורת אירועי הספורט במסך הבית. */
class NeonHomeSportsRow(val events: List<com.mivizo.core.CatalogItem>, val rowFocused: (Int) -> Unit, val eventsIndex: Int, val openSection: (SunsetSection) -> Unit, val nav: NeonNavMemory, val catName: Map<String, String>, val firstRow: String, val first: FocusRequester, val state: SunsetUiState, val startsIn: Map<String, Int>, val upcoming: Set<String>, val onNotice: (String?) -> Unit, val sReminderOff: String, val sReminderOn: String, val actions: SunsetActions, val cardFocus: MutableState<com.mivizo.core.CatalogItem?>, val eventFocus: MutableState<com.mivizo.core.CatalogItem?>) {

    /**
     * Builds the sports row from events, always as a series row, with sports as its "more" target.
     */
    @Composable
    operator fun invoke() {
        // Row state is looked up in nav under the fixed key "home:events". Focus reports
        // eventsIndex as this row's position; callbacks are remembered so they change only when
        // their inputs change.
        NHomeRow(title = stringResource(R.string.home_sports), items = events, rowState = remember { nav.list("home:events") }, isSeries = true, onFocused = remember(rowFocused, eventsIndex) { { rowFocused(eventsIndex) } }, moreLabel = stringResource(R.string.home_more_sports), onMore = remember(openSection) { { openSection(SunsetSection.SPORTS) } }, content = sportsRowContent(catName, firstRow, first, state, startsIn, upcoming, onNotice, sReminderOff, sReminderOn, actions, cardFocus, eventFocus))
    }
}
