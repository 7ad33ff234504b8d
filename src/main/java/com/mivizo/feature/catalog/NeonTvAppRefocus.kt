package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableIntState

internal suspend fun neonTvAppRefocus(
    playerVisible: Boolean,
    trailerOpen: Boolean,
    state: SunsetUiState,
    refocus: MutableIntState,
) {
        // Sin player, tráiler ni PIN en pantalla, se fuerza una recomposición
        // (refocus) para que el contenido vuelva a reclamar el foco.
    if (!playerVisible && !trailerOpen && state.pinMode == null) {
            // Incrementing rather than assigning a fixed value makes every call a real state
            // change.
            refocus.intValue++
        }
}
