/*
 * Room row holding one account's playback position and duration, in milliseconds, for a content
 * key.
 */
package com.mivizo.data.provider

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The updatedAtMs property is stored in the column named updatedAt.
 */
@Entity(tableName = "watch_progress", primaryKeys = ["accountId", "contentKey"])
data class StoredProgress(
    val accountId: String,
    val contentKey: String,
    val positionMs: Long,
    val durationMs: Long,
    @ColumnInfo(name = "updatedAt") val updatedAtMs: Long,
)
