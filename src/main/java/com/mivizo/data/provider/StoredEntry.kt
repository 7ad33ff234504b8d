/*
 * Maps catalog items to catalog_entries rows and back. kind is stored as its enum name, and the
 * cast and alias lists are stored as JSON array text.
 */
package com.mivizo.data.provider

import androidx.room.Entity
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

/**
 * A row is identified by account and contentKey; id is stored but is not part of the key, so two
 * rows may share an id.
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

/** The row of an item; cast and aliases are stored as JSON arrays. */
internal fun CatalogItem.toEntry(accountId: String, staging: Int = 0): StoredEntry = StoredEntry(
    accountId, key, staging, id, title, kind.name, categoryId, imageUrl, backdropUrl, extension, addedSeconds, year,
    plot, JsonArray().apply { cast.forEach(::add) }.toString(), genre, durationSeconds, tmdbId, trailerUrl,
    JsonArray().apply { aliases.forEach(::add) }.toString(), rating,
)

/** Null when the stored kind names no ContentKind. */
internal fun StoredEntry.toItem(): CatalogItem? {
    // Renaming or removing a ContentKind constant makes rows stored under the old name read back
    // as null.
    val kind = try {
        ContentKind.valueOf(kind)
    } catch (_: IllegalArgumentException) {
        return null
    }
    // accountId, contentKey and staging are not carried into the item.
    return CatalogItem(
        id, title, kind, categoryId, imageUrl, backdropUrl, extension, addedSeconds, year, plot, strings(cast), genre,
        durationSeconds, tmdbId, trailerUrl, strings(aliases), rating = rating,
    )
}

// A JSON array of strings; anything else reads as empty.
private fun strings(json: String): List<String> = try {
    // Example: ["a",1] gives a and 1, since a number's asString is its text, while ["a",{}] throws
    // on the object and gives an empty list.
    JsonParser.parseString(json).asJsonArray.map { it.asString }
} catch (_: Exception) {
    emptyList()
}
