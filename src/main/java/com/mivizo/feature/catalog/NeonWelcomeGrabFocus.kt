package com.mivizo.feature.catalog

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

internal suspend fun neonWelcomeGrabFocus(
    requester: FocusRequester,
) {
            // Reintenta durante unos frames hasta que el destino admita el foco.
            repeat(12) {
                withFrameNanos { }
                // A request that throws is ignored and retried on the next frame, 12 frames at
                // most.
                try {
                    requester.requestFocus()
                    return
                } catch (_: Throwable) {
                }
            }
}
