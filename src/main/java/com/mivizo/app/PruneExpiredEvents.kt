/*
 * Prunes expired events from a snapshot on a background dispatcher, recounts adult entries, and
 * commits both only while the state still holds that same item list; a successful commit logs the
 * removed count and re-runs filter.
 */
package com.mivizo.app

import com.mivizo.feature.catalog.SunsetUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal suspend fun MainViewModel.pruneExpiredEvents(
    snapshot: SunsetUiState,
    keys: Set<String>,
    watching: HashSet<String>,
) {
    val items = snapshot.items
    val pruned = withContext(Dispatchers.Default) { prunedItems(snapshot, watching) }
    // An identical instance means nothing was pruned, so state stays untouched.
    if (pruned === items) return
    // With no keys, the count is zero and skipped.
    val adults = if (keys.isEmpty()) 0 else withContext(Dispatchers.Default) { countAdults(pruned, keys) }
    var applied = false
    mutableState.update { state ->
        // Se aplica este resultado solo si la lista sigue siendo la misma.
        if (state.items !== items) {
            state
        } else {
            applied = true
            state.copy(
                items = pruned,
                adultCount = adults,
            )
        }
    }
    if (applied) {
        CrashReporter.breadcrumb("eventos caducados: ${items.size - pruned.size} canales retirados")
        filter()
    }
}
