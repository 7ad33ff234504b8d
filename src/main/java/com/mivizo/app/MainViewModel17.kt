/*
 * Repeatedly runs pruneExpiredEvents until the coroutine is cancelled.
 */
package com.mivizo.app

import kotlinx.coroutines.delay

internal suspend fun MainViewModel.PruneExpiredEventsLoop() {
    while (true) {
        // Waits first, so pruning starts five minutes after launch.
        delay(5 * 60_000L)
        pruneExpiredEvents()
    }
}
