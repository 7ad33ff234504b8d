/*
 * Serves one account's catalog, watch history, favorites and playback links from a Room database,
 * a credential store and an Xtream API client, moving each suspending public call that touches
 * storage onto the IO dispatcher. Stored catalogs are read through readCatalogCache. It first
 * moves legacy JSON rows into typed entries inside one transaction, then maps stored categories
 * and entries into a CatalogSnapshot. The latest snapshot is kept in memo, which cachedCatalog and
 * quickCatalog refresh and the id-based removal clears. Demo accounts skip storage and network,
 * getting a fixed two-movie catalog and playback from built-in links.
 */
package com.mivizo.data.provider

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

import androidx.room.withTransaction

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import com.mivizo.core.CatalogSnapshot
import com.mivizo.core.Category
import com.mivizo.core.ContentKind
import com.mivizo.core.Episode
import com.mivizo.core.PlaybackRequest
import com.mivizo.core.ProviderFailure
import com.mivizo.core.WatchProgress

import java.io.StringReader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class SunsetRepository @Inject constructor(@param:ApplicationContext context: Context) {
    private val app = context.applicationContext
    /**
     * Opened lazily on first use, so building the singleton does no database work.
     */
    internal val database by lazy { CatalogDatabase.open(app) }
    internal val credentials = CredentialStore(app)
    internal val api = XtreamApi()
    internal val gson = Gson()
    internal val accountsLock = Mutex()
    internal val favoriteLock = Mutex()
    internal val catalogLock = Mutex()
    val EPISODE_PREFIX = "EPISODE:"

    /**
     * Holds only the most recent account id and its snapshot; a read for another account replaces
     * it.
     */
    @Volatile internal var memo: Pair<String, CatalogSnapshot>? = null
    @Volatile internal var lastCatalogFromCache = false
    @Volatile internal var lastImport: List<ImportTiming> = emptyList()

    /**
     * Fetched from the database on each access; the first access triggers the lazy open.
     */
    internal val dao: CatalogDao
        get() = database.catalog()

    /**
     * Clears memo and import timings whichever account they belong to, then removes only the
     * credentials; unlike the Account overload, database rows stay.
     */
    suspend fun removeAccount(accountId: String) {
        withContext(Dispatchers.IO) {
            memo = null
            lastImport = emptyList()
            accountsLock.withLock { credentials.remove(accountId) }
        }
    }

    suspend fun clearHistory(accountId: String) {
        withContext(Dispatchers.IO) {
            dao.clearHistory(accountId)
        }
    }

    suspend fun cachedCatalog(account: Account): CatalogSnapshot? = withContext(Dispatchers.IO) {
        // An empty stored catalog counts as no cache and yields null, leaving memo untouched.
        readCatalogCache(account).takeIf { it.items.isNotEmpty() }?.also {
            memo = account.id to it
        }
    }

    suspend fun quickCatalog(account: Account, items: List<CatalogItem>): CatalogSnapshot = withContext(Dispatchers.IO) {
        // Fresh items replace cached ones with the same key while keeping first-seen order; cached
        // keys a and b plus fresh b and c give a, b, c with the fresh b. Categories come only from
        // storage.
        val merged = readCatalogCache(account).items
            .associateBy { it.key }
            .toMutableMap()
            .apply { putAll(items.associateBy { it.key }) }
            .values
            .toList()
        val snapshot = CatalogSnapshot(storedCategories(account), merged, false)
        memo = account.id to snapshot
        snapshot
    }

    suspend fun saveProgress(accountId: String, progress: WatchProgress) {
        withContext(Dispatchers.IO) {
            dao.saveProgress(accountId, progress)
        }
    }

    suspend fun playback(account: Account, item: CatalogItem, startMs: Long): PlaybackRequest = withContext(Dispatchers.IO) {
        // Demo accounts are answered from the built-in catalog without building a provider link.
        if (account.kind == Account.Kind.DEMO) return@withContext demoPlayback(item, startMs)
        XtreamLink.playback(account, item, startMs)
    }

    // The episodes of a series' stored details, in season and episode order.
    suspend fun storedEpisodes(account: Account, seriesKey: String): List<Episode> = withContext(Dispatchers.IO) {
        StoredEpisodesAction(this@SunsetRepository, account, seriesKey).invoke()
    }

    suspend fun savedAccounts(): List<Account> = withContext(Dispatchers.IO) { SavedAccountsAction(this@SunsetRepository).invoke() }

    // Also deletes every row the account has in the database.
    suspend fun removeAccount(account: Account) {
        withContext(Dispatchers.IO) { RemoveAccountAction(this@SunsetRepository, account.id).invoke() }
    }

    suspend fun toggleFavorite(account: Account, item: CatalogItem) = toggleFavorite(account.id, item.key)

    suspend fun toggleFavorite(accountId: String, key: String) {
        withContext(Dispatchers.IO) {
            // Serializes toggles made through this repository so they run one at a time.
            favoriteLock.withLock { dao.toggleFavorite(accountId, key) }
        }
    }

    /**
     * Not switched to IO itself, so callers must already be off the main thread. Rows whose stored
     * kind names no ContentKind are dropped rather than failing the whole list.
     */
    suspend fun storedCategories(account: Account): List<Category> =
        dao.categories(account.id).mapNotNull { stored ->
            val kind = try {
                ContentKind.valueOf(stored.kind)
            } catch (_: Exception) {
                null
            }
            kind?.let { Category(stored.categoryId, stored.name, it) }
        }

    internal suspend fun readCatalogCache(account: Account): CatalogSnapshot {
        // Runs before the read so entries converted from legacy rows appear in the same snapshot.
        convertLegacyCache(account)
        val items = dao.entries(account.id).mapNotNull { it.toItem() }
        return CatalogSnapshot(storedCategories(account), items, false)
    }

    private suspend fun convertLegacyCache(account: Account) {
        // Insert and delete share one transaction, so a failure rolls both back and leaves the
        // legacy rows for the next read.
        database.withTransaction {
            val legacy = dao.legacyEntries(account.id)
            // Legacy JSON that cannot be parsed is skipped, yet its row is still deleted below.
            dao.insertEntries(legacy.mapNotNull { storedItem(it.json)?.toEntry(account.id, 0) })
            dao.deleteLegacyEntries(account.id)
        }
    }

    // Reads the "item" member of a stored JSON object; anything unreadable yields null.
    internal fun storedItem(json: String): CatalogItem? = try {
        JsonReader(StringReader(json)).use { reader ->
            reader.beginObject()
            var item: CatalogItem? = null
            while (reader.hasNext()) {
                if (reader.nextName() == "item") {
                    item = gson.fromJson(reader, TypeToken.get(CatalogItem::class.java))
                } else {
                    reader.skipValue()
                }
            }
            reader.endObject()
            item
        }
    } catch (_: Exception) {
        null
    }

    /**
     * Turns a NotFound failure into an empty list so a missing optional section does not abort the
     * caller; any other exception propagates.
     */
    internal suspend fun <T> optional(block: suspend () -> List<T>): List<T> =
        try {
            block()
        } catch (_: ProviderFailure.NotFound) {
            emptyList()
        }

    // True when the snapshot already holds exactly these categories and items of the given kind,
    // compared by item count and a rolling hash of the stored entries.
    internal fun unchanged(
        snapshot: CatalogSnapshot,
        kind: ContentKind,
        categories: List<Category>,
        count: Int,
        hash: Int,
        accountId: String,
    ): Boolean {
        // List equality is positional, so the categories must match in order as well as content.
        if (snapshot.categories.filter { it.kind == kind } != categories) return false
        var itemHash = 1
        var itemCount = 0
        for (item in snapshot.items) {
            if (item.kind == kind) {
                // Starting at 1, each matching entry multiplies the running hash by 31 and adds
                // its own hash. Entry hashes 5 then 7 give (31 + 5) × 31 + 7 = 1123, so item order
                // matters, and overflow simply wraps.
                itemHash = itemHash * 31 + item.toEntry(accountId, 1).hashCode()
                itemCount++
            }
        }
        return itemCount == count && itemHash == hash
    }

    companion object {
        private const val DEMO_POSTER =
            "https://storage.googleapis.com/cpe-sample-media/content/big_buck_bunny/images/screenshot1.png"
        private const val DEMO_BBB =
            "https://storage.googleapis.com/cpe-sample-media/content/big_buck_bunny/prog/big_buck_bunny_prog.mp4"
        private const val DEMO_SINTEL_POSTER =
            "https://storage.googleapis.com/cpe-sample-media/content/sintel/images/screenshot7.png"
        private const val DEMO_SINTEL =
            "https://storage.googleapis.com/cpe-sample-media/content/sintel/prog/sintel_prog.mp4"
    }

    fun demoCatalog(): CatalogSnapshot {
        val category = Category("demo", "Blender Open Movies", ContentKind.MOVIE)
        return CatalogSnapshot(
            listOf(category),
            listOf(
                CatalogItem("demo-bbb", "Big Buck Bunny", ContentKind.MOVIE, category.id, DEMO_POSTER, DEMO_POSTER, year = "2008", plot = "Blender Foundation · Open Movie · CC BY 3.0", genre = "Animation", durationSeconds = 596, demoUri = DEMO_BBB),
                CatalogItem("demo-sintel", "Sintel", ContentKind.MOVIE, category.id, DEMO_SINTEL_POSTER, DEMO_SINTEL_POSTER, year = "2010", plot = "Blender Foundation · Open Movie · CC BY 3.0", genre = "Animation", durationSeconds = 888, demoUri = DEMO_SINTEL),
            ),
            true,
        )
    }

    fun demoPlayback(item: CatalogItem, startMs: Long): PlaybackRequest {
        // Looks up the key in a freshly built demo catalog; an unknown key or an item without a
        // demo link raises NotFound.
        val demo = demoCatalog().items.firstOrNull { it.key == item.key }
            ?: throw ProviderFailure.NotFound()
        return PlaybackRequest(
            key = demo.key,
            title = demo.title,
            uri = demo.demoUri ?: throw ProviderFailure.NotFound(),
            kind = demo.kind,
            startPositionMs = startMs.coerceAtLeast(0),
            true,
        )
    }
}
