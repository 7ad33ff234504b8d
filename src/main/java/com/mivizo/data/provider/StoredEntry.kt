package com.mivizo.data.provider

import androidx.room.Entity

/**
 * Keyed by contentKey rather than id, so one id may appear under several keys per account. Mirrors
 * the columns of catalog_entries.
 */
@Entity(tableName = "catalog_entries", primaryKeys = ["accountId", "contentKey"])
internal data class StoredEntry(
    val accountId: String,
    val contentKey: String,
    val staging: Int,
    val id: String,
    val title: String,
    val kind: String,
    val categoryId: String,
    val imageUrl: String?,
    val backdropUrl: String?,
    val extension: String,
    val addedSeconds: Long?,
    val year: String?,
    val plot: String?,
    val cast: String,
    val genre: String?,
    val durationSeconds: Long?,
    val tmdbId: String?,
    val trailerUrl: String?,
    val aliases: String,
    val rating: Double?,
)
