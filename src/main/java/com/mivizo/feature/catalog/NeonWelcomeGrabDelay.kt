/*
 * Runs the given grab callback after a 150 ms delay.
 */
package com.mivizo.feature.catalog

import kotlinx.coroutines.delay

internal suspend fun neonWelcomeGrabDelay(
    grab: () -> Unit,
) {
            delay(150)
            grab()
}
