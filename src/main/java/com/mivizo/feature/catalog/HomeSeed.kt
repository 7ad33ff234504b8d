package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

internal object HomeSeed {
    /** Saved home seed: hero entries and item keys. */
    data class Saved(val hero: List<String>, val keys: List<String>)

    /** Non-blank entries, no duplicates, at most 600. */
    fun clean(urls: List<String>): List<String> =
        urls.asSequence().filter { it.isNotBlank() }.distinct().take(600).toList()

    /** A "hero=N" line with the hero count, then the hero entries followed by the keys. */
    fun encode(hero: List<String>, keys: List<String>): String {
        val bd = clean(hero)
        // The hero entries go in front of the keys, so dedup keeps them as a prefix. For example,
        // hero [a, b] and keys [b, c] give "hero=2\na\nb\nc".
        val kv = clean(bd + keys)
        val heroCount = if (bd.size > kv.size) kv.size else bd.size
        return (listOf("hero=$heroCount") + kv).joinToString("\n")
    }

    /** Formats [ms] as h:mm:ss, or m:ss under an hour. */
    fun hms(ms: Long): String {
        // Negative input clamps to "0:00". For example, 3_723_000 ms gives "1:02:03".
        val seconds = (ms / 1000).coerceAtLeast(0L)
        return if (seconds >= 3600L) {
            "%d:%02d:%02d".format(seconds / 3600, seconds % 3600 / 60, seconds % 60)
        } else {
            "%d:%02d".format(seconds / 60, seconds % 60)
        }
    }

    /** Row for [limit] minutes in the sleep menu: 0 when not set, else the first
     * option at least that long, falling back to the last one. */
    fun sleepRow(limit: Int, options: List<Int> = SLEEP_MINUTES): Int = when {
        // Rows start at 1 because row 0 means not set. With options [15, 30, 60], a limit of 20
        // gives row 2 and a limit of 90 gives row 3.
        limit <= 0 -> 0
        else -> (options.indexOfFirst { it >= limit }.takeIf { it >= 0 } ?: options.lastIndex) + 1
    }

    /** Items to zap through from [key]: the visible live items, else all live items,
     * else just the matching item. */
    fun zapList(state: SunsetUiState, key: String?): List<CatalogItem> {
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
}
