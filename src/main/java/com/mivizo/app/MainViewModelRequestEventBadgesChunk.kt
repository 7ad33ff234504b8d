package com.mivizo.app

import com.mivizo.core.CatalogItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/** Look up team badges for one chunk of a league and store them keyed as "league|team". */
class MainViewModelRequestEventBadgesChunk(
    private val model: MainViewModel,
    private val league: String,
    private val chunk: List<String>,
) {

    suspend fun run() {
        // A null lookup result ends the run and leaves the state unchanged.
        val badges = withContext(Dispatchers.IO) {
            model.teamBadgeClient.lookup(league, chunk)
        } ?: return
        if (badges.isEmpty()) return
        // Here the fetched badges are on the right, so they replace existing entries with the same
        // "league|team" key.
        model.mutableState.update { state ->
            state.copy(
                teamBadges = state.teamBadges +
                    badges.entries.mapNotNull { (team, url) -> url?.let { "$league|$team" to it } }.toMap(),
            )
        }
    }
}
