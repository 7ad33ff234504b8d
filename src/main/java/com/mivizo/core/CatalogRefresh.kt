package com.mivizo.core

/** Freshness / init-order planning for the per-kind catalog refresh. */
object CatalogRefresh {
    /** Init load order: live first, then movies, then series. */
    val ORDER: List<ContentKind> = listOf(ContentKind.LIVE, ContentKind.MOVIE, ContentKind.SERIES)

    /**
     * Kinds due for a fetch, in [ORDER]: all of them unless [onlyStale]; otherwise
     * those without a stamp, with a stamp in the future, or with one at least
     * 30 minutes (live) / 12 hours (movies, series) old.
     */
    fun staleKinds(
        refreshedAtMs: Map<ContentKind, Long>,
        nowMs: Long,
        onlyStale: Boolean,
    ): List<ContentKind> = if (!onlyStale) ORDER else ORDER.filter { kind ->
        val last = refreshedAtMs[kind]
        val ttl = if (kind == ContentKind.LIVE) 30 * 60_000L else 12 * 60 * 60_000L
        !(last != null && last <= nowMs && nowMs - last < ttl)
    }

    /** Decide which kinds to re-hit in the background for an entry. */
    fun backgroundKinds(
        refreshedAtMs: Map<ContentKind, Long>,
        nowMs: Long,
        coldFirstOpen: Boolean,
    ): List<ContentKind> = ORDER.filter { kind ->
        val last = refreshedAtMs[kind]
        val fresh = last != null && last <= nowMs &&
            nowMs - last < (if (kind == ContentKind.LIVE) 30 * 60_000L else 60 * 60_000L)
        when {
            fresh -> false
            coldFirstOpen -> kind == ContentKind.LIVE   // only live is refreshed
            else -> true
        }
    }

    /** Restore persisted freshness: parse the stored entries (kind name and
     * epoch millis each) into a per-kind map, skipping malformed ones. */
    fun decode(wire: String?): Map<ContentKind, Long> = (wire ?: "").split(';')
        .mapNotNull { part ->
            val fields = part.split('=', limit = 2).takeIf { it.size == 2 } ?: return@mapNotNull null
            val kind = ORDER.firstOrNull { it.name == fields[0] } ?: return@mapNotNull null
            val ms = fields[1].toLongOrNull() ?: return@mapNotNull null
            kind to ms
        }
        .toMap()
}
