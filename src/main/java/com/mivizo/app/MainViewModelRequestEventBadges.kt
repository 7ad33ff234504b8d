package com.mivizo.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/** Merge the cached team badges into the UI state; badges already in the state win. */
class MainViewModelRequestEventBadges(
    private val model: MainViewModel,
) {

    suspend fun run() {
        val badges = withContext(Dispatchers.IO) { model.teamBadgeClient.cached() }
        if (badges.isEmpty()) return
        // In a map sum the right side wins, so badges already in the state override cached ones
        // with the same key.
        model.mutableState.update { state ->
            state.copy(teamBadges = badges + state.teamBadges)
        }
    }
}
