/*
 * Sends the started events to the live-score action once a minute.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

import com.mivizo.core.CatalogItem

import kotlinx.coroutines.delay

private suspend fun pollLiveScores(
    events: List<CatalogItem>,
    actions: SunsetActions,
    started: MutableState<List<CatalogItem>>,
) {
    // events never changes inside this loop, so a non-empty list keeps polling until the calling
    // coroutine is cancelled.
    while (events.isNotEmpty()) {
        if (started.value.isNotEmpty()) actions.onLiveScores(started.value)
        delay(60000L)
    }
}
