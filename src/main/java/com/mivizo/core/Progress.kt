package com.mivizo.core

/** Pure resume/progress helpers. */
object Progress {
    /**
     * The lookarounds keep markers from matching inside longer words or numbers.
     */
    @JvmField
    val episodeMarkers =
        Regex("(?<![A-Za-z0-9])(?:S\\d{1,2}\\s*[-:._ ]?\\s*E\\d{1,3}|\\d{1,2}x\\d{1,3}|E\\d{1,3}|(?:Episodio|Episode|Cap[ií]tulo|Cap\\.?|Ep\\.?)\\s*\\d{1,3})(?![A-Za-z0-9])")

    /**
     * Resumable means started and under 95% of a known duration; an unknown duration (zero or
     * less) counts as resumable. At 60000 ms, 57000 ms is not resumable.
     */
    fun isResumable(p: WatchProgress): Boolean =
        p.positionMs > 0 && (p.durationMs <= 0 || p.positionMs * 100 < p.durationMs * 95)

    /**
     * Complements isResumable when the duration is known; with an unknown duration nothing counts
     * as finished.
     */
    fun isFinished(p: WatchProgress): Boolean =
        p.durationMs > 0 && p.positionMs * 100 >= p.durationMs * 95

    fun fraction(p: WatchProgress): Float? =
        if (p.durationMs <= 0) null else (p.positionMs.toFloat() / p.durationMs).coerceIn(0f, 1f)

    fun episodeCode(ep: Episode): String = "T${ep.season}:E${ep.number}"

    /** Most recently updated resumable episode of a series, or null when none is in progress. */
    fun seriesProgress(
        seriesKey: String,
        series: CatalogItem,
        episodes: List<Episode>,
        progress: Map<String, WatchProgress>,
    ): SeriesProgress? =
        episodes.mapNotNull { ep -> progress[ep.item.key]?.takeIf { isResumable(it) }?.let { ep to it } }
            .maxByOrNull { it.second.updatedAtMs }
            ?.let { SeriesProgress(seriesKey, series, it.first, it.second) }

    /** EPG entry airing at [nowSeconds]; else the first one ending after it. */
    fun epgCurrent(nowSeconds: Long, entries: List<EpgEntry>): EpgEntry? {
        val valid = entries.filter { it.startSeconds != null && it.endSeconds != null && it.endSeconds > it.startSeconds }
            .sortedWith(nullsLast(compareBy { it.startSeconds }))
        // If nothing is airing now, this falls back to the earliest programme still to end.
        return valid.firstOrNull { it.startSeconds!! <= nowSeconds && nowSeconds < it.endSeconds!! }
            ?: valid.firstOrNull { it.endSeconds!! > nowSeconds }
    }

    /** Playback position through the current EPG programme (0.0–1.0), or null when times are missing. */
    fun epgFraction(entry: EpgEntry, nowSeconds: Long): Float? {
        val s = entry.startSeconds ?: return null
        val e = entry.endSeconds ?: return null
        if (e <= s) return null
        return ((nowSeconds - s).toFloat() / (e - s)).coerceIn(0f, 1f)
    }

    /** Whole minutes a programme has left at [nowSeconds]; null for missing/invalid airing times. */
    fun epgRemainingMinutes(entry: EpgEntry, nowSeconds: Long): Int? {
        val e = entry.endSeconds ?: return null
        if (entry.startSeconds != null && e <= entry.startSeconds) return null
        // Rounds up, so 61 seconds left gives 2 minutes; past the end gives 0.
        return (((e - nowSeconds).coerceAtLeast(0) + 59) / 60).toInt()
    }

    /** Programmes after the current one (or after the next-airing if none is current), date-sorted. */
    fun epgUpcoming(nowSeconds: Long, entries: List<EpgEntry>): List<EpgEntry> {
        val cur = epgCurrent(nowSeconds, entries)
        // Without a current programme, this lists everything starting after now.
        val anchor = cur?.startSeconds ?: nowSeconds
        return entries
            .filter { it.startSeconds != null && it.startSeconds > anchor && it !== cur }
            .filter { it.endSeconds == null || it.endSeconds > it.startSeconds!! }
            .sortedWith(nullsLast(compareBy { it.startSeconds }))
    }
}
