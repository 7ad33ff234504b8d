/*
 * Turns player events into Compose state: it runs the stored end callback when playback ends and
 * raises a counter on every track change.
 */
package com.mivizo.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import com.mivizo.core.ContentKind

class PlaybackListener(
    private val trackVersionDelegate: MutableIntState,
    private val coordinator: PlaybackCoordinator,
    private val selected: PlaybackPanel?,
    private val currentEndedDelegate: MutableState<(() -> Unit)?>,
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // The callback runs only when exactly one panel exists and the selected request is not
        // LIVE; a null selected panel also passes, since a null kind differs from LIVE.
        if (playbackState == Player.STATE_ENDED && coordinator.panels.value.size == 1 &&
            selected?.request?.kind != ContentKind.LIVE
        ) {
            currentEndedDelegate.value?.invoke()
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        trackVersionDelegate.intValue += 1
    }
}
