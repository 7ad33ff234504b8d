/*
 * Works out the event channels among the visible items and stores them in eventChannels, doing the
 * filtering off the main thread.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadEventChannels(
    private val state: SunsetUiState,
    private val eventCategoryIds: Set<String?>,
    private val eventOf: Function1<Channel?, EventInfo?>,
    private val eventChannels: MutableState<List<Channel?>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        val items = state.visibleItems
        // With no event categories no channel can match, so filtering is skipped.
        var list: List<Channel?> = if (eventCategoryIds.isEmpty()) {
            emptyList<Channel?>()
        } else {
            // FilterEventChannels runs as the block on Dispatchers.Default, and its list becomes
            // the result here.
            withContext(Dispatchers.Default, FilterEventChannels(items, eventCategoryIds, eventOf))
        }
        eventChannels.value = list
    }
}
