package com.mivizo.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource

import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

import kotlinx.coroutines.delay

class NeonHomeShelfRow(val list: List<CatalogItem>, val title: String, val rowFocused: (Int) -> Unit, val shelfBase: Int, val si: Int, val openSection: (SunsetSection) -> Unit, val trailers: TrailerPreviewHost?, val actions: SunsetActions, val nav: NeonNavMemory, val openItem: (CatalogItem) -> Unit, val firstRow: String, val first: FocusRequester, val state: SunsetUiState, val cardFocus: MutableState<CatalogItem?>) {

    /**
     * Series shelf needs a strict majority: 3 series of 6 gives 6 > 6, false, so movies; an empty
     * list is movies too.
     */
    @Composable
    operator fun invoke() {
        // המדף נחשב מדף סדרות כשרוב הפריטים בו הם סדרות.
        val seriesShelf = remember(list) { list.count { it.kind == ContentKind.SERIES } * 2 > list.size }
        val cardContent = NeonHomeCardContent(openItem, si, firstRow, first, state, actions, list, cardFocus)
        // Row state is keyed "home:" plus title, so shelves with equal titles share it.
        NHomeRow(title = title, items = list, rowState = remember(title) { nav.list("home:" + title) }, onFocused = remember(rowFocused, shelfBase, si) { RowFocusAction(rowFocused, shelfBase, si) }, moreLabel = stringResource(if (seriesShelf) R.string.home_more_series else R.string.home_more_movies), onMore = remember(openSection, seriesShelf) { OpenSectionAction(openSection, seriesShelf) }, content = { index: Int, item: CatalogItem, pin: () -> Unit -> cardContent(index, item, pin) })
        if (trailers != null) {
            // אחזור מוקדם של שני הפוסטרים הראשונים לאחר השהיה קצרה.
            LaunchedEffect(list.firstOrNull()?.key) {
                delay(1200L)
                actions.onPrefetchPosters(list.take(2))
            }
        }
    }
}
