/*
 * Builds one home-shelf card. It wires a click that opens the item, an optional initial focus
 * requester, and favourite and resume state read from the shared UI state. Focus callbacks go to
 * NHomeCard, and remembered lambdas are rebuilt only when their keys change.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

import com.mivizo.core.CatalogItem

/** כרטיס של פריט בודד במדף בית. */
class NeonHomeCardContent(val openItem: (CatalogItem) -> Unit, val si: Int, val firstRow: String, val first: FocusRequester, val state: SunsetUiState, val actions: SunsetActions, val list: List<CatalogItem>, val cardFocus: MutableState<CatalogItem?>) {

    @Composable
    operator fun invoke(index: Int, item: CatalogItem, pin: () -> Unit) {
        val onClick = remember(openItem, item) { { openItem(item) } }
        // Only the first card of the first shelf gets the requester, and only when firstRow is
        // "shelf"; for index 0 with si 1 this is null.
        val focusReq = if (index == 0 && si == 0 && firstRow == "shelf") first else null
        val isFav = state.favorites.contains(item.key)
        val progress = state.resumeOf(item)
        val pinHover = remember(pin, item, actions, list, index) { PosterFocusAction(pin, item, actions, list, index, cardFocus) }
        val onFocusChanged = remember(actions, item) { { focused: Boolean -> actions.onPosterFocus(item, focused) } }
        NHomeCard(item, onClick, focusReq, isFav, progress, onFocus = pinHover, onFocusChanged = onFocusChanged)
    }
}
