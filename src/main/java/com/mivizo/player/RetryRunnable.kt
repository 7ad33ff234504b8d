/*
 * Runs one delayed automatic retry for a cell, but only if the same player still occupies that key
 * when the delay ends.
 */
package com.mivizo.player

import androidx.media3.exoplayer.ExoPlayer

/**
 * Lanza un reintento diferido. Si el panel ya fue sustituido, no se lanza ningún reintento.
 */
internal class RetryRunnable(
        private val coordinator: PlaybackCoordinator,
        private val key: String,
        private val player: ExoPlayer,
        private val attempt: Int,
) : Runnable {
    override fun run() {
        if (coordinator.isCurrent(key, player)) coordinator.autoRetry(key, attempt)
    }
}
