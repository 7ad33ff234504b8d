package com.mivizo.feature.catalog

import kotlinx.coroutines.delay

/** Espera 150 ms y luego toma el foco. */
internal suspend fun delayedGrab(grab: () -> Unit) {
    // If the calling coroutine is cancelled during the delay, grab never runs.
    delay(150L)
    grab()
}
