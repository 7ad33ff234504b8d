package com.mivizo.feature.catalog

import kotlinx.coroutines.delay

/** Advances the preview host every 250 ms until cancelled. */
internal suspend fun runTrailerTicker(host: TrailerPreviewHost) {
    while (true) {
        // Delay precedes tick, so the first tick lands 250 ms after start.
        delay(250L)
        host.tick()
    }
}
