package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

// HomeSeed's helpers for the player's sleep menu and zapping, apart from the seed itself: they
// need SLEEP_MINUTES and SunsetUiState.

/** Row for [limit] minutes in the sleep menu: 0 when not set, else the first
 * option at least that long, falling back to the last one. */
internal fun HomeSeed.sleepRow(limit: Int, options: List<Int> = SLEEP_MINUTES): Int = when {
    // Rows start at 1 because row 0 means not set. With options [15, 30, 60], a limit of 20
    // gives row 2 and a limit of 90 gives row 3.
    limit <= 0 -> 0
    else -> (options.indexOfFirst { it >= limit }.takeIf { it >= 0 } ?: options.lastIndex) + 1
}

/** Items to zap through from [key]: the visible live items, else all live items,
 * else just the matching item. */
internal fun HomeSeed.zapList(state: SunsetUiState, key: String?): List<CatalogItem> {
    val visibleLive = state.visibleItems.filter { it.kind == ContentKind.LIVE }
    // Zapping stays inside the visible list when the key is in it. The result is empty when
    // nothing matches.
    if (visibleLive.any { it.key == key }) return visibleLive
    val liveItems = state.liveItems
    if (liveItems.any { it.key == key }) return liveItems
    val item = state.items.firstOrNull { it.key == key }
        ?: state.previewItem?.takeIf { it.key == key }
    return listOfNotNull(item)
}
