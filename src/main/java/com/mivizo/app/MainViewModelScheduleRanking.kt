/*
 * Ranks the snapshot's movies and series by interest after a six-second pause and stores the
 * per-kind lists in rankCache with the snapshot's vodStamp, keys and trendRows. Each item scores
 * 0.6 times its rating, plus a release-age term, a castBonus term and a trend-shelf bonus.
 * Cancellation is checked between the heavier stages.
 */
package com.mivizo.app

import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentInterest
import com.mivizo.core.ContentKind
import com.mivizo.feature.catalog.HomeRows
import com.mivizo.feature.catalog.SunsetUiState
import com.mivizo.player.SessionPolicy
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

internal suspend fun MainViewModel.scheduleRanking(keys: Set<String>, snapshot: SunsetUiState) {
    // Ordenar por interés es trabajo de fondo: se hace tras una pausa de seis segundos.
    delay(6000L)
    // With an empty key set no adult filtering happens.
    val pool = if (keys.isEmpty()) snapshot.items else snapshot.items.filterNot { AdultContent.isAdult(it, keys) }
    val scored = pool.filter { it.kind == ContentKind.MOVIE || it.kind == ContentKind.SERIES }
    currentCoroutineContext().ensureActive()
    val shelves = HomeRows.trendShelves(scored, snapshot.trendRows, 40)
    // Any item placed on a trend shelf earns +4.0 below.
    val discoverKeys = shelves.flatMap { shelf -> shelf.second }.mapTo(HashSet()) { it.key }
    currentCoroutineContext().ensureActive()
    val thisYear = Calendar.getInstance().get(Calendar.YEAR)
    val rankings = listOf(ContentKind.MOVIE, ContentKind.SERIES).associateWith { kind ->
        scored.filter { it.kind == kind }
            .map { item ->
                val base = item.rating?.takeIf { it > 0.0 && it < 10.0 } ?: 5.5
                // The year comes from the first four characters of item.year if it falls within
                // 1900..2100; otherwise it comes from a year pattern in the title, and that title
                // match has no range check.
                val released = item.year?.take(4)?.toIntOrNull()?.takeIf { it in 1900..2100 }
                    ?: ContentInterest.YEAR_IN_TITLE.find(item.title)?.value?.trim('(', ')')?.toIntOrNull()
                // Age is counted in whole years against the current year. An item released two
                // years ago gets +2.0, and a future year still counts as age ≤1 and gets +3.0.
                val fresh = when {
                    released == null -> -0.5
                    thisYear - released <= 1 -> 3.0
                    thisYear - released <= 3 -> 2.0
                    thisYear - released <= 6 -> 1.0
                    thisYear - released <= 15 -> 0.0
                    thisYear - released <= 30 -> -1.5
                    else -> -3.0
                }
                // Example: rating 8.0, released last year, a star in the cast and on a shelf gives
                // 4.8 + 3.0 + 2.5 + 4.0 = 14.3.
                val score = base * 0.6 + fresh + castBonus(item.cast) + if (item.key in discoverKeys) 4.0 else 0.0
                item to score
            }
            // Mayor puntuación primero; los empates se ordenan por clave.
            .sortedWith(compareByDescending<Pair<CatalogItem, Double>> { it.second }.thenBy { it.first.key })
            .map { it.first }
    }
    rankCache = SessionPolicy(snapshot.vodStamp, keys, snapshot.trendRows, rankings)
    CrashReporter.breadcrumb("orden por interés listo")
}

/** Bonus por reparto destacado: 2.5 si alguno de los primeros ocho nombres del reparto está en ContentInterest.STARS. */
private fun castBonus(cast: List<String>): Double {
    // Entries that contain commas split into several names, and blank pieces still count toward
    // the eight-index limit.
    for ((index, name) in cast.joinToString(",").split(',').withIndex()) {
        if (index >= 8) return 0.0
        val norm = name.trim()
        if (norm.isEmpty()) continue
        // Los nombres solo ASCII se normalizan aquí; el resto pasa por ContentInterest.plain.
        val plain = if (norm.all { it < '\u0080' }) {
            // For example "A.B-C" becomes "a b c".
            norm.lowercase(Locale.ROOT).replace('.', ' ').replace('-', ' ')
                .split(' ').filter { it.isNotEmpty() }.joinToString(" ")
        } else {
            ContentInterest.plain(norm)
        }
        if (plain in ContentInterest.STARS) return 2.5
    }
    return 0.0
}
