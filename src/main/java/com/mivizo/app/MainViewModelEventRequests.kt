/*
 * Turns the live broadcasts in a catalog list into background requests for team badges and live
 * scores. Each function maps a broadcast to an event brand and two team names through
 * EventBrands.match and EventTeams.parse. It throttles through fields kept on the model
 * (badgeAsked, liveScoresAsked, liveScoresAt) before launching in viewModelScope. The first badge
 * request also starts a one-time restore of the stored badges.
 */
package com.mivizo.app

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.feature.catalog.EventBrands
import com.mivizo.feature.catalog.EventTeams
import kotlinx.coroutines.launch

// The onEventBadges and onLiveScores handlers (MainActivityActionFunction's ids 15 and 16).

// Escudos de equipos de partidos en vivo: no se repite el mismo nombre en 5 min y se piden de 8 en 8.
internal fun MainViewModel.requestEventBadges(items: List<CatalogItem>) {
    val model = this
    // The flag is set synchronously, before the launch, so the restore starts at most once even if
    // this is called again before it runs.
    if (!model.badgesRestored) {
        model.badgesRestored = true
        model.viewModelScope.launch { model.restoreEventBadges() }
    }
    val broadcastGroup = model.mutableState.value
    val liveCategories = broadcastGroup.categories
        .filter { it.kind == ContentKind.LIVE }
        .associate { it.id to it.name }
    val now = SystemClock.elapsedRealtime()
    val byTag = LinkedHashMap<String, LinkedHashSet<String>>()
    for (broadcast in items.take(60)) {
        if (broadcast.kind != ContentKind.LIVE) continue
        // categoryName can be null here and is still passed to EventBrands.match, unlike
        // requestLiveScores, which drops such broadcasts.
        val categoryName = liveCategories[broadcast.categoryId]
        val parsed = EventBrands.match(categoryName, broadcast.title) ?: continue
        val teams = EventTeams.parse(broadcast.title, parsed) ?: continue
        for (side in listOf(teams.home, teams.away)) {
            val tag = parsed.id + "|" + side
            if (broadcastGroup.teamBadges.containsKey(tag)) continue
            val lastRetry = model.badgeAsked[tag]
            // For example, a tag stamped at 1000000 ms and checked at 1200000 ms is 200000 ms old,
            // under 300000, so it is skipped.
            if (lastRetry != null && now - lastRetry < 300_000L) continue
            // The stamp is written before any fetch, so a failed fetch also waits the full 5
            // minutes.
            model.badgeAsked[tag] = now
            byTag.getOrPut(parsed.id) { LinkedHashSet() } += side
        }
    }
    for (tagged in byTag) {
        // For example, 19 new names under one brand launch three fetches, of 8, 8 and 3 names.
        for (names in tagged.value.chunked(8)) {
            model.viewModelScope.launch { model.fetchEventBadges(tagged.key, names) }
        }
    }
}

// Marcadores en vivo: máximo 40 partidos; el mismo conjunto no se vuelve a pedir antes de 40 s.
internal fun MainViewModel.requestLiveScores(items: List<CatalogItem>) {
    val model = this
    val liveCategories = model.mutableState.value.categories
        .filter { it.kind == ContentKind.LIVE }
        .associate { it.id to it.name }
    // distinct runs before take, so a repeated match counts only once toward the 40.
    val candidates = items
        .asSequence()
        .filter { it.kind == ContentKind.LIVE }
        .mapNotNull { broadcast ->
            val categoryName = liveCategories[broadcast.categoryId] ?: return@mapNotNull null
            val brand = EventBrands.match(categoryName, broadcast.title) ?: return@mapNotNull null
            val teams = EventTeams.parse(broadcast.title, brand) ?: return@mapNotNull null
            Triple(brand.id, teams.home, teams.away)
        }
        .distinct()
        .take(40)
        .toList()
    if (candidates.isEmpty()) return
    val key = candidates.map { "${it.first}|${it.second}|${it.third}" }.toSet()
    val now = SystemClock.elapsedRealtime()
    // The key is a set, so the same matches in another order count as unchanged; an unchanged set
    // checked 30 s after the last request is skipped.
    if (key != model.liveScoresAsked || now - model.liveScoresAt >= 40_000L) {
        model.liveScoresAsked = key
        model.liveScoresAt = now
        model.viewModelScope.launch { model.fetchLiveScores(candidates, key) }
    }
}
