package com.mivizo.app

/**
 * Avisos visibles que el reproductor pide mostrar al usuario (degradación de la vista
 * múltiple por falta de capacidad — ver [PlaybackNotice]).
 */
class NoticesSubscription(private val model: MainViewModel) {
    suspend fun collectNotices() {
        model.coordinator.notices.collect { notice ->
            val message = when (notice) {
                com.mivizo.player.PlaybackNotice.DEVICE_CAPACITY_REDUCED -> {
                    // The limits come back once a single panel is left (the multiview action).
                    model.capacityReduced = true
                    "Este dispositivo no soporta tantas celdas en alta calidad; se redujo la calidad para mantener el video fluido."
                }
                // The screen shows its own dialog for the companion audio.
                com.mivizo.player.PlaybackNotice.COMPANION_AUDIO_FAILED, null -> return@collect
            }
            model.notice.value = message
        }
    }
}
