/*
 * Suspends until the next Compose frame, then records a startup mark.
 */
package com.mivizo.app

import androidx.compose.runtime.withFrameNanos

internal suspend fun awaitFirstFrame() {
        withFrameNanos { }
        StartupClock.mark("primer cuadro")
    }
