package com.mivizo.data.provider

import androidx.room.Dao
import com.mivizo.core.WatchProgress

/**
 * The database exposes it through catalog(); CatalogDao_Impl holds the SQL. In catalog_entries the
 * rows in use have staging 0 and the rows of an import in progress staging 1.
 */
@Dao
internal interface CatalogDao {
    suspend fun entries(accountId: String): List<StoredEntry>
    suspend fun entries(accountId: String, kind: String): List<StoredEntry>
    suspend fun entries(accountId: String, keys: List<String>): List<StoredEntry>

    /** Rows whose key sorts in [from, to). */
    suspend fun entriesRange(accountId: String, from: String, to: String): List<StoredEntry>

    /** Staged rows of one kind. */
    suspend fun entryCount(accountId: String, kind: String): Int
    suspend fun insertEntry(entry: StoredEntry)
    suspend fun insertEntries(entries: List<StoredEntry>)
    suspend fun insertItems(entries: List<StoredEntry>)
    suspend fun upsertEntries(entries: List<StoredEntry>)
    suspend fun clearStaging(accountId: String)
    suspend fun discardStaged(accountId: String, kind: String)
    suspend fun commitStaged(accountId: String, kind: String)
    suspend fun deleteAccountCatalog(accountId: String)

    /** catalog_items, the cache of older versions, as {"item": item} JSON. */
    suspend fun legacyEntries(accountId: String): List<StoredItem>

    /** catalog_items as item JSON. */
    suspend fun items(accountId: String): List<StoredItem>
    suspend fun deleteLegacyEntries(accountId: String)
    suspend fun deleteItems(accountId: String)

    suspend fun categories(accountId: String): List<StoredCategory>
    suspend fun insertCategories(categories: List<StoredCategory>)
    suspend fun deleteCategories(accountId: String, kind: String)
    suspend fun deleteCategoryMemberships(accountId: String, kind: String)
    suspend fun deleteCategoryOverrides(accountId: String, kind: String)
    suspend fun deleteStaleCategoryLinks(accountId: String)

    suspend fun details(accountId: String, key: String): String?
    suspend fun allDetails(accountId: String): List<StoredDetail>
    suspend fun seriesDetails(accountId: String): List<StoredDetail>
    suspend fun insertDetail(detail: StoredDetail)
    suspend fun deleteCachedKeys(accountId: String, pattern: String)

    suspend fun favorites(accountId: String): List<String>
    suspend fun insertFavorite(favorite: StoredFavorite)
    suspend fun removeFavorite(accountId: String, key: String)
    suspend fun toggleFavorite(accountId: String, key: String)

    suspend fun progress(accountId: String): List<StoredProgress>
    suspend fun saveProgress(accountId: String, progress: WatchProgress)
    suspend fun clearHistory(accountId: String)
    suspend fun deleteHistory(accountId: String)
}
