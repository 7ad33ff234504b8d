/*
 * Immutable snapshot of playback measurements; counters and flags default to zero or false,
 * optional values to null.
 */
package com.mivizo.player

data class PlaybackMetrics(
    val firstFrameMs: Long? = null,
    val rebufferCount: Int = 0,
    val rebufferDurationMs: Long = 0L,
    val droppedFrames: Int = 0,
    val width: Int? = null,
    val height: Int? = null,
    val bitrate: Int? = null,
    val decoder: String? = null,
    val errorCode: Int? = null,
    val isBuffering: Boolean = false
)
