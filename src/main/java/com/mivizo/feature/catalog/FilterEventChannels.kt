/*
 * Picks, from a list of channels, those that belong to an event category and have event info,
 * capped at 40.
 */
package com.mivizo.feature.catalog

import kotlinx.coroutines.CoroutineScope

internal class FilterEventChannels(
    private val items: List<Channel>,
    private val eventCategoryIds: Set<String?>,
    private val eventOf: Function1<Channel?, EventInfo?>,
) : suspend (CoroutineScope) -> List<Channel?> {
    override suspend fun invoke(scope: CoroutineScope): List<Channel?> {
        // The sequence is lazy, so eventOf is not called for channels after the first 40 matches,
        // which keep their original order.
        return items.asSequence()
            .filter { it.categoryId in eventCategoryIds }
            .filter { eventOf(it) != null }
            .take(40)
            .toList()
    }
}
