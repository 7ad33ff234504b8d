/*
 * Reports the current event channels through onLiveScores about once a minute, for as long as that
 * list is non-empty.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class LiveScoresPoller(
    private val actions: SunsetActions,
    private val eventChannels: State<List<Channel?>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        while (true) {
            // The State is read again on each pass, so the loop ends once the list becomes empty.
            if (!(eventChannels.value.isNotEmpty())) break
            // Null entries are dropped before reporting.
            actions.onLiveScores.invoke(eventChannels.value.filterNotNull())
            delay(60000L)
        }
    }
}
