/*
 * Requests the focused card's title logo after a 300 ms pause, for movies and series only.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

import kotlinx.coroutines.delay

internal suspend fun showTitleLogosAfterFocus(actions: SunsetActions, cardFocus: MutableState<CatalogItem?>) {
    val item = cardFocus.value ?: return
    if (item.kind != ContentKind.MOVIE && item.kind != ContentKind.SERIES) return
    // If the calling coroutine is cancelled during this pause, no request is made.
    delay(300L)
    actions.onTitleLogos(listOf(item))
}
