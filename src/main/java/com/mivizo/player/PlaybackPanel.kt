package com.mivizo.player

import androidx.media3.exoplayer.ExoPlayer
import com.mivizo.core.PlaybackRequest

/** A video actively playing inside a panel, plus its reported status. */
data class PlaybackPanel(
    val request: PlaybackRequest,
    val player: ExoPlayer,
    val isAudible: Boolean,
    val isBuffering: Boolean,
    val errorCode: Int?,
    val hasRenderedFrame: Boolean,
    /** True while playback is being retried. */
    val retrying: Boolean
)
