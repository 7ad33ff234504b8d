/*
 * Reacts to audio focus changes for the coordinator. On a gain it resumes only the cells recorded
 * at a transient loss and replays deferred retries. On any loss it mutes and pauses every cell. A
 * permanent loss moves the playing cells into pausedByLoss, so they wait for an explicit resume or
 * a new audio selection, and it cancels pending retries.
 */
package com.mivizo.player

import android.media.AudioManager

/**
 * Reacciona a los cambios del foco de audio: pausa y silencia al perderlo y reanuda al recuperarlo.
 */
internal class FocusChangeListener(
        private val coordinator: PlaybackCoordinator,
) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                coordinator.hasAudioFocus = true
                val toResume = coordinator.resumeAfterFocus
                coordinator.resumeAfterFocus = emptySet()
                val policy = coordinator.policy
                val key = policy.getAudioKey()
                if (key != null) coordinator.applyAudio(policy.selectAudio(key))
                // Solo vuelven a sonar las celdas que sonaban al perder el foco.
                coordinator._panels.value.filter { it.request.key in toResume }.forEach { it.player.play() }
                // Los reintentos aplazados se lanzan ahora.
                val waiting = coordinator.pendingRetry.toMap()
                coordinator.pendingRetry.clear()
                waiting.forEach { (retryKey, attempt) -> coordinator.autoRetry(retryKey, attempt) }
            }
            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,
            -> {
                coordinator.hasAudioFocus = false
                val panels = coordinator._panels
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    // Cells waiting for a transient resume join the permanent set, together with
                    // every cell that is still playing.
                    val paused = coordinator.pausedByLoss + coordinator.resumeAfterFocus
                    val playing = panels.value.filter { it.player.playWhenReady }.map { it.request.key }
                    coordinator.pausedByLoss = paused + playing
                    coordinator.resumeAfterFocus = emptySet()
                    // Tras una pérdida permanente no queda ningún reintento pendiente.
                    coordinator.pendingRetry.clear()
                    for ((key, meter) in coordinator.meters) {
                        if (meter.retrying) {
                            meter.retrying = false
                            panels.value.firstOrNull { it.request.key == key }?.let { panel ->
                                coordinator.updatePanel(key, panel.player, meter)
                            }
                        }
                    }
                } else {
                    // All three transient kinds, including the duck case, record which cells were
                    // playing so that a later gain can restart them.
                    val resumeAfterFocus = coordinator.resumeAfterFocus
                    val playing = panels.value.filter { it.player.playWhenReady }.map { it.request.key }
                    coordinator.resumeAfterFocus = resumeAfterFocus + playing
                }
                coordinator.muteAll()
                for (panel in panels.value) {
                    // playWhenReady is cleared after the playing cells have been recorded, so the
                    // lists above see the state from before the loss.
                    panel.player.playWhenReady = false
                }
            }
        }
        // Panels are refreshed after every change, and focus is abandoned if no cells remain.
        coordinator.publishAudioState()
    }
}
