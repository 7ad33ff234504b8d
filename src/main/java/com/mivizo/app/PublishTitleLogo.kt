package com.mivizo.app

import kotlinx.coroutines.delay

/**
 * Waits briefly so queued logos and plots land in a single state update.
 * When every queued entry is already in the state, the state is left as is.
 */
internal suspend fun MainViewModel.publishTitleLogo() {
    delay(120L)
    val logos = HashMap(logoBatch).also { logoBatch.clear() }
    val plots = HashMap(plotBatch).also { plotBatch.clear() }
    while (true) {
        val cur = mutableState.value
        var next = cur
        val newLogos = logos.any { (k, v) -> cur.titleLogos[k] != v }
        val newPlots = plots.any { (k, v) -> cur.spanishPlots[k] != v }
        if (newLogos || newPlots) next = cur.copy(
            titleLogos = if (newLogos) cur.titleLogos + logos else cur.titleLogos,
            spanishPlots = if (newPlots) cur.spanishPlots + plots else cur.spanishPlots,
        )
        // If the state changed after it was read, the comparison and merge are redone on the newer
        // state; batch values replace existing ones per key.
        if (mutableState.compareAndSet(cur, next)) return
    }
}
