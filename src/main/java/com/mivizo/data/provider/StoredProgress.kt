package com.mivizo.data.provider

/**
 * Equality includes updatedAtMs, so identical positions saved at different times differ.
 */
data class StoredProgress(
    val accountId: String,
    val contentKey: String,
    val positionMs: Long,
    val durationMs: Long,
    val updatedAtMs: Long,
)
