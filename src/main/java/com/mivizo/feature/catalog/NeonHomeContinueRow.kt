/*
 * Wraps NHomeRow with the continue-row cards and the caller's scroll state, and draws every slot
 * through a NeonHomeRowCard built from the same forwarded UI state, focus delegates and callbacks.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource

import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem

/** The "for you now" row of continue-watching cards; focusing it reports [continueIndex]. */
internal class NeonHomeContinueRow(private val continueRowCards: List<CatalogItem>, private val continueRow: LazyListState, private val rowFocused: (Int) -> Unit, private val continueIndex: Int, private val firstRow: String, private val first: FocusRequester, private val catName: Map<String, String>, private val state: SunsetUiState, private val lastLive: CatalogItem?, private val actions: SunsetActions, private val cardFocusDelegate: MutableState<CatalogItem?>, private val eventFocusDelegate: MutableState<CatalogItem?>, private val openItem: (CatalogItem) -> Unit) {
    @Composable
    operator fun invoke() {
        // The scroll position is held in the caller's continueRow state. A NeonHomeRowCard is
        // built for each card on every composition and holds only the forwarded references.
        NHomeRow(stringResource(R.string.home_for_you_now), continueRowCards, rowState = continueRow, onFocused = { rowFocused(continueIndex) },
            content = { index, card, pin ->
                NeonHomeRowCard(firstRow, first, catName, state, lastLive, actions, cardFocusDelegate, eventFocusDelegate, openItem)(index, card, pin)
            })
    }
}
