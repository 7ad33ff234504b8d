package com.mivizo.core

/** What the player is asked to play. Plain data in core. */
data class PlaybackRequest(
    val key: String,
    val title: String,
    val uri: String?,
    val kind: ContentKind,
    val startPositionMs: Long = 0,
    val isDemo: Boolean,
) {
    // toString() leaves the uri out
    override fun toString(): String = "PlaybackRequest(key=$key, uri=[REDACTED])"
}
