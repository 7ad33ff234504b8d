package com.mivizo.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.mivizo.core.WatchProgress

/**
 * Saves the coordinator's playback positions when the player leaves composition.
 */
class SunsetPlayerPositionSaver(
    private val coordinator: PlaybackCoordinator,
    private val currentProgressCallback: State<((WatchProgress) -> Unit)?>
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition, saving the coordinator's positions together with
     * the progress callback state.
     */
    override fun dispose() {
        savePositions(coordinator, currentProgressCallback)
    }
}

/**
 * Detaches the player listener when the player leaves composition.
 */
class SunsetPlayerDisposer(
    private val player: ExoPlayer?,
    private val listener: Player.Listener
) : DisposableEffectResult {
    override fun dispose() {
        // With a null player this does nothing. Otherwise the listener stops receiving player
        // events.
        player?.removeListener(listener)
    }
}
