package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

import kotlinx.coroutines.delay

/**
 * Every minute, hands the row items that are not upcoming (no start-in-minutes
 * value) to the live-score action.
 */
internal class HomeScreenLiveScoresEffect(
    private val rowEvents: List<CatalogItem>,
    private val actions: SunsetActions,
    private val eventCatName: Map<String, String>,
) {
    suspend operator fun invoke() {
        // An empty list ends at once; otherwise a pass repeats every 60 s until the coroutine is
        // cancelled.
        while (rowEvents.isNotEmpty()) {
            // Read once per pass so every item is judged against the same time.
            val now = System.currentTimeMillis()
            val due = rowEvents.filter {
                HomeRows.startsInMinutes(it, eventCatName[it.categoryId], now) == null
            }
            if (due.isNotEmpty()) actions.onLiveScores(due)
            delay(60_000L)
        }
    }
}
