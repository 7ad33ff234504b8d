package com.mivizo.core

/** Saved "continue watching" state for one item. */
data class WatchProgress(
    val key: String,
    val positionMs: Long,
    val durationMs: Long,
    val updatedAtMs: Long,
)
