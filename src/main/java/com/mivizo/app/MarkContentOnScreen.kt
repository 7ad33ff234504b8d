package com.mivizo.app

import androidx.compose.runtime.withFrameNanos

// Con contenido ya cargado, espera al siguiente frame y lo marca en el reloj
// de arranque.
internal suspend fun markContentOnScreen(
    state: androidx.compose.runtime.State<com.mivizo.feature.catalog.SunsetUiState>,
) {
    if (state.value.items.isNotEmpty()) {
        // Suspends until the next frame, so the mark follows the first drawn content.
        withFrameNanos {}
        StartupClock.mark("contenido en pantalla")
    }
}
