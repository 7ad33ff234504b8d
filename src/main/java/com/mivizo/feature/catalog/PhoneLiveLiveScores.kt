/*
 * Polls live scores for the given channels once a minute until the calling coroutine is cancelled,
 * and never calls for an empty list.
 */
package com.mivizo.feature.catalog

import kotlinx.coroutines.delay

suspend fun phoneLiveLiveScores(
    eventChannels: List<EpgChannel>,
    actions: SunsetActions
) {
    while (eventChannels.isNotEmpty()) {
        actions.onLiveScores(eventChannels)
        delay(60_000)
    }
}
