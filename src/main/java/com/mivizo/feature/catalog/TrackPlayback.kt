package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableLongState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.mivizo.core.Episode
import kotlinx.coroutines.delay

// Mirror player position/duration/playing out of ExoPlayer every 400ms, and
// advance or close once VOD playback has ended.
suspend fun trackPlayback(
    player: ExoPlayer,
    live: Boolean,
    actions: SunsetActions,
    onClose: () -> Unit,
    positionState: MutableLongState,
    durationState: MutableLongState,
    playing: MutableState<Boolean>,
    next: State<Episode?>,
) {
    while (true) {
        positionState.longValue = player.currentPosition.coerceAtLeast(0)
        // ExoPlayer reports an unknown duration as a negative value, so publish 0 instead.
        durationState.longValue = player.duration.takeIf { it > 0 } ?: 0
        // Buffering with playWhenReady still counts as playing.
        playing.value = player.isPlaying ||
            (player.playbackState == Player.STATE_BUFFERING && player.playWhenReady)

        // Live playback never takes this exit, so the loop runs until the coroutine is cancelled.
        if (player.playbackState == Player.STATE_ENDED && !live) {
            // Play the next episode from the start if there is one, otherwise close.
            next.value?.let { actions.onPlay(it.item, 0L) } ?: onClose()
            // Stop polling so the end action fires only once.
            return
        }
        delay(400)
    }
}
