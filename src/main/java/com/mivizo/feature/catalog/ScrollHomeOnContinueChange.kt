/*
 * Scrolls the home list to the top when the continue row first gains cards while no card has
 * focus.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import com.mivizo.core.CatalogItem

private suspend fun scrollHomeOnContinueChange(
    continueRowCards: List<CatalogItem>,
    hadContinue: BooleanArray,
    cardFocus: MutableState<CatalogItem?>,
    homeList: LazyListState,
) {
    if (continueRowCards.isNotEmpty() && !hadContinue[0] && cardFocus.value == null) {
        runCatching { homeList.scrollToItem(0) }
    }
    // Updated on every call, so the next call knows whether cards existed before.
    hadContinue[0] = continueRowCards.isNotEmpty()
}
