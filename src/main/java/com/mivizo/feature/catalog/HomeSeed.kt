package com.mivizo.feature.catalog

internal object HomeSeed {
    /** Saved home seed: hero entries and item keys. */
    data class Saved(val hero: List<String>, val keys: List<String>)

    /** Non-blank entries, no duplicates, at most 600. */
    fun clean(urls: List<String>): List<String> =
        urls.asSequence().filter { it.isNotBlank() }.distinct().take(600).toList()

    /** A "hero=N" line with the hero count, then the hero entries followed by the keys. */
    fun encode(hero: List<String>, keys: List<String>): String {
        val heroEntries = clean(hero)
        // The hero entries go in front of the keys, so dedup keeps them as a prefix. For example,
        // hero [a, b] and keys [b, c] give "hero=2\na\nb\nc".
        val entries = clean(heroEntries + keys)
        val heroCount = if (heroEntries.size > entries.size) entries.size else heroEntries.size
        return (listOf("hero=$heroCount") + entries).joinToString("\n")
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
}
