package com.mivizo.app

import kotlinx.coroutines.delay

/** Cada 10 minutos, con la app en primer plano, revisa las peticiones
 *  pendientes. */
internal suspend fun requestCheckLoop(model: MainViewModel) {
    while (true) {
        // The first check waits a full 10 minutes; there is no check at start.
        delay(10 * 60_000L)
        // Ticks while in the background are skipped, not made up later.
        if (model.inForeground) model.maybeCheckRequests()
    }
}
