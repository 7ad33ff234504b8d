/*
 * Holds one catalog entry of any content kind, with its two string keys built on first read and
 * cached in private fields so that later reads reuse the same string.
 */
package com.mivizo.core

/** Unified content item. */
data class CatalogItem(
    val id: String,
    val title: String,
    val kind: ContentKind,
    val categoryId: String,
    val imageUrl: String?,
    val backdropUrl: String? = null,
    val extension: String = "",
    val addedSeconds: Long? = null,
    val year: String? = null,
    val plot: String? = null,
    val cast: List<String> = emptyList(),
    val genre: String? = null,
    val durationSeconds: Long? = null,
    val tmdbId: String? = null,
    val trailerUrl: String? = null,
    val aliases: List<String> = emptyList(),
    val demoUri: String? = null,
    val rating: Double? = null,
) {
    /** (kind, categoryId) key, computed once per item. */
    val categoryKey: String
        get() = cachedCategoryKey ?: "${kind.name}:$categoryId".also { cachedCategoryKey = it }

    /** (kind, id) identity key, computed once per item. */
    val key: String get() = cachedKey ?: "${kind.name}:$id".also { cachedKey = it }

    /**
     * Declared in the body, this cache stays out of equals, hashCode and copy, so a copied item
     * rebuilds its key from its own values, e.g. MOVIE and "12" give "MOVIE:12".
     */
    @Transient
    private var cachedCategoryKey: String? = null

    /**
     * Unsynchronized: two threads may both fill it, but they always write equal strings.
     */
    @Transient
    private var cachedKey: String? = null
}
