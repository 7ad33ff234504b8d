/*
 * Stores and reads an account's catalog entries, categories, details, favourites and watch
 * progress in Room tables. Reads bind every argument as a string through query() and run outside a
 * transaction. Inserts go through the EntityInsertionAdapter fields, and updates and deletes go
 * through the SharedSQLiteStatement fields by way of executeUpdate; each of these writes runs
 * inside a transaction of its own. The adapter and statement fields are shared with the task
 * classes below, which reach them through the dao they are given. An import writes entries with
 * staging 1, and commitStaged turns one kind to 0. Legacy catalog_items rows are turned into JSON
 * inside SQLite by LEGACY_ITEM.
 */
package com.mivizo.data.provider

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.newStringBuilder
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import com.mivizo.core.WatchProgress
import java.util.concurrent.Callable

/**
 * CatalogDao over the tables of CatalogDatabase_Impl, in the form Room generates: queries run in a
 * CatalogDaoQueryCallable (classId picks the row mapping), writes in the tasks at the end of this
 * file.
 */
@Suppress("LocalVariableName", "UNCHECKED_CAST")
internal class CatalogDao_Impl(val __db: RoomDatabase) : CatalogDao {
    /**
     * INSERT OR REPLACE means a row that conflicts on a key is overwritten instead of failing.
     * When one list holds the same key twice, the later element wins. The staging value comes from
     * the entity, so the caller decides whether a row is in use or staged.
     */
    val __insertionAdapterOfStoredEntry: EntityInsertionAdapter<StoredEntry> = object : EntityInsertionAdapter<StoredEntry>(__db) {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `catalog_entries` (`accountId`,`contentKey`,`staging`,`id`,`title`,`kind`,`categoryId`,`imageUrl`,`backdropUrl`,`extension`,`addedSeconds`,`year`,`plot`,`cast`,`genre`,`durationSeconds`,`tmdbId`,`trailerUrl`,`aliases`,`rating`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // The bind indices must follow the column order of createQuery one for one. Nullable
        // fields go through bindText or bindNumber, which write SQL NULL; non-null fields are
        // bound directly.
        protected override fun bind(statement: SupportSQLiteStatement, entity: StoredEntry) {
            statement.bindString(1, entity.accountId)
            statement.bindString(2, entity.contentKey)
            statement.bindLong(3, entity.staging.toLong())
            statement.bindString(4, entity.id)
            statement.bindString(5, entity.title)
            statement.bindString(6, entity.kind)
            statement.bindString(7, entity.categoryId)
            bindText(statement, 8, entity.imageUrl)
            bindText(statement, 9, entity.backdropUrl)
            statement.bindString(10, entity.extension)
            bindNumber(statement, 11, entity.addedSeconds)
            bindText(statement, 12, entity.year)
            bindText(statement, 13, entity.plot)
            statement.bindString(14, entity.cast)
            bindText(statement, 15, entity.genre)
            bindNumber(statement, 16, entity.durationSeconds)
            bindText(statement, 17, entity.tmdbId)
            bindText(statement, 18, entity.trailerUrl)
            statement.bindString(19, entity.aliases)
            // A missing rating is stored as NULL, not as 0.0, so it stays distinguishable from a
            // real zero.
            if (entity.rating == null) statement.bindNull(20) else statement.bindDouble(20, entity.rating)
        }
    }

    /**
     * A category that conflicts with a stored one replaces it, so a re-sent category takes the new
     * name.
     */
    val __insertionAdapterOfStoredCategory: EntityInsertionAdapter<StoredCategory> = object : EntityInsertionAdapter<StoredCategory>(__db) {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `catalog_categories` (`accountId`,`kind`,`categoryId`,`name`) VALUES (?,?,?,?)"

        protected override fun bind(statement: SupportSQLiteStatement, entity: StoredCategory) {
            statement.bindString(1, entity.accountId)
            statement.bindString(2, entity.kind)
            statement.bindString(3, entity.categoryId)
            statement.bindString(4, entity.name)
        }
    }

    /**
     * A later save that conflicts with a stored row replaces it, so the table keeps only the
     * newest position for that row.
     */
    val __insertionAdapterOfStoredProgress: EntityInsertionAdapter<StoredProgress> = object : EntityInsertionAdapter<StoredProgress>(__db) {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `watch_progress` (`accountId`,`contentKey`,`positionMs`,`durationMs`,`updatedAt`) VALUES (?,?,?,?,?)"

        protected override fun bind(statement: SupportSQLiteStatement, entity: StoredProgress) {
            statement.bindString(1, entity.accountId)
            statement.bindString(2, entity.contentKey)
            statement.bindLong(3, entity.positionMs)
            statement.bindLong(4, entity.durationMs)
            // The entity's updatedAtMs field is written to the column named updatedAt, which
            // progress() sorts on.
            statement.bindLong(5, entity.updatedAtMs)
        }
    }

    val __insertionAdapterOfStoredDetail: EntityInsertionAdapter<StoredDetail> = object : EntityInsertionAdapter<StoredDetail>(__db) {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `content_details` (`accountId`,`contentKey`,`json`) VALUES (?,?,?)"

        protected override fun bind(statement: SupportSQLiteStatement, entity: StoredDetail) {
            statement.bindString(1, entity.accountId)
            statement.bindString(2, entity.contentKey)
            statement.bindString(3, entity.json)
        }
    }

    /**
     * INSERT OR IGNORE leaves an existing favourite untouched. Its rowid therefore stays the same,
     * and favorites() keeps it at its original place in the order.
     */
    val __insertionAdapterOfStoredFavorite: EntityInsertionAdapter<StoredFavorite> = object : EntityInsertionAdapter<StoredFavorite>(__db) {
        protected override fun createQuery(): String =
            "INSERT OR IGNORE INTO `favorites` (`accountId`,`contentKey`) VALUES (?,?)"

        protected override fun bind(statement: SupportSQLiteStatement, entity: StoredFavorite) {
            statement.bindString(1, entity.accountId)
            statement.bindString(2, entity.contentKey)
        }
    }

    /**
     * Run by CatalogDao28Task with id 0 and bound with the account id only.
     */
    val __preparedStmtOfDeleteItems: SharedSQLiteStatement = CatalogDao_Impl8(__db, 0)
    /**
     * Run by CatalogDao28Task with any other id, with the account id and the number 1 bound in
     * that order.
     */
    val __preparedStmtOfClearStaging: SharedSQLiteStatement = CatalogDao_Impl8(__db, 1)

    /** Every row of an account, one table each: the deletes of CatalogDao27Task. */
    val __preparedStmtOfDeleteAccount: List<SharedSQLiteStatement> = listOf(
        statement("DELETE FROM catalog_entries WHERE accountId = ?"),
        statement("DELETE FROM catalog_categories WHERE accountId = ?"),
        statement("DELETE FROM content_details WHERE accountId = ?"),
        statement("DELETE FROM favorites WHERE accountId = ?"),
        statement("DELETE FROM watch_progress WHERE accountId = ?"),
    )

    // The primary key has no staging column, so a staged row has replaced the row in use of the
    // same key: taking the mark off keeps it, and only rows the import did not send stay at 0.
    private val __preparedStmtOfUnstage = statement("UPDATE catalog_entries SET staging = 0 WHERE accountId = ? AND kind = ? AND staging = 1")
    /**
     * Removes only the named kind's categories; the other kinds keep theirs.
     */
    private val __preparedStmtOfDeleteCategories = statement("DELETE FROM catalog_categories WHERE accountId = ? AND kind = ?")
    // The rows in use of a kind, which tie its items to the categories being replaced.
    private val __preparedStmtOfDeleteCategoryMemberships = statement("DELETE FROM catalog_entries WHERE accountId = ? AND kind = ? AND staging = 0")
    // Legacy rows of a kind; converted later they would write over the fresh rows.
    private val __preparedStmtOfDeleteCategoryOverrides = statement("DELETE FROM catalog_items WHERE accountId = ? AND kind = ?")
    // Categories under a kind name the catalog no longer has.
    private val __preparedStmtOfDeleteStaleCategoryLinks = statement("DELETE FROM catalog_categories WHERE accountId = ? AND kind NOT IN ('LIVE', 'MOVIE', 'SERIES')")
    // Stored details whose key the catalog no longer has.
    private val __preparedStmtOfDeleteCachedKeys = statement("DELETE FROM content_details WHERE accountId = ? AND contentKey LIKE ? AND contentKey NOT IN (SELECT contentKey FROM catalog_entries WHERE accountId = ?)")
    /**
     * Removing a key that is not a favourite deletes nothing and raises no error.
     */
    private val __preparedStmtOfRemoveFavorite = statement("DELETE FROM favorites WHERE accountId = ? AND contentKey = ?")

    /**
     * Each field built here is created once per DAO. Room reuses its compiled statement between
     * calls while it is not in use.
     */
    private fun statement(sql: String): SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        public override fun createQuery(): String = sql
    }

    /**
     * Only rows in use are returned, in rowid order. REPLACE deletes the old row and inserts a new
     * one, so a re-sent entry sorts after all other rows, and unstaging by UPDATE keeps that
     * order.
     */
    override suspend fun entries(accountId: String): List<StoredEntry> =
        query("SELECT * FROM catalog_entries WHERE accountId = ? AND staging = 0 ORDER BY rowid", 1, accountId)

    override suspend fun entries(accountId: String, kind: String): List<StoredEntry> =
        query("SELECT * FROM catalog_entries WHERE accountId = ? AND kind = ? AND staging = 0 ORDER BY rowid", 2, accountId, kind)

    /**
     * One placeholder is appended per key, after the accountId placeholder. The bound values are
     * the account id first, then the keys in list order, which matches the positions of the
     * question marks.
     */
    override suspend fun entries(accountId: String, keys: List<String>): List<StoredEntry> {
        val _stringBuilder = newStringBuilder()
        _stringBuilder.append("SELECT * FROM catalog_entries WHERE accountId = ? AND staging = 0 AND contentKey IN (")
        appendPlaceholders(_stringBuilder, keys.size)
        _stringBuilder.append(") ORDER BY rowid")
        return query(_stringBuilder.toString(), 4, accountId, *keys.toTypedArray())
    }

    /**
     * Keys are compared as text. For example, from "MOVIE:" to "MOVIE;" takes "MOVIE:1" and
     * "MOVIE:99", because ';' follows ':' in byte order, while "MOVIE;" itself is excluded.
     */
    override suspend fun entriesRange(accountId: String, from: String, to: String): List<StoredEntry> =
        query("SELECT * FROM catalog_entries WHERE accountId = ? AND staging = 0 AND contentKey >= ? AND contentKey < ? ORDER BY rowid", 5, accountId, from, to)

    /**
     * The ?: 0 turns a null result from the callable into a count of 0.
     */
    override suspend fun entryCount(accountId: String, kind: String): Int =
        query<Int?>("SELECT COUNT(*) FROM catalog_entries WHERE accountId = ? AND kind = ? AND staging = 1", 3, accountId, kind) ?: 0

    /**
     * A single entry takes the same transactional list path as a batch.
     */
    override suspend fun insertEntry(entry: StoredEntry) = insertEntries(listOf(entry))

    /**
     * The whole list is inserted in one transaction, so an exception on any row rolls back every
     * row of the call.
     */
    override suspend fun insertEntries(entries: List<StoredEntry>) {
        CoroutinesRoom.execute(__db, true, CatalogDao23Task(this, entries, 0))
    }

    /**
     * Same insert-or-replace as insertEntries, so an existing key is overwritten.
     */
    override suspend fun insertItems(entries: List<StoredEntry>) = insertEntries(entries)

    /**
     * Because the adapter uses INSERT OR REPLACE, this upsert is the same call as insertEntries.
     */
    override suspend fun upsertEntries(entries: List<StoredEntry>) = insertEntries(entries)

    /**
     * Runs the staging statement with the account id and 1 bound.
     */
    override suspend fun clearStaging(accountId: String) {
        CoroutinesRoom.execute(__db, true, CatalogDao28Task(this, accountId, 1))
    }

    override suspend fun discardStaged(accountId: String, kind: String) = update(__preparedStmtOfUnstage, accountId, kind)

    /**
     * Example: the import stages MOVIE:1, which replaces MOVIE:1 in use, while MOVIE:2 was not
     * sent. After this call both are rows in use. Staged rows of other kinds stay staged.
     */
    override suspend fun commitStaged(accountId: String, kind: String) = update(__preparedStmtOfUnstage, accountId, kind)

    /**
     * The outer transaction makes the three deletes commit or roll back together; each
     * executeUpdate transaction nests inside it. Only statements 0 to 2 run (entries, categories,
     * details), so favourites and watch progress survive this call.
     */
    override suspend fun deleteAccountCatalog(accountId: String) {
        __db.withTransaction {
            for (statementId in 0..2) CoroutinesRoom.execute(__db, true, CatalogDao27Task(this, accountId, statementId))
        }
    }

    /**
     * The key is built as kind, a colon and the id, so kind MOVIE with id 42 gives "MOVIE:42".
     * cast is kept only when it looks like a JSON array, aliases is always an empty array, and
     * kinds outside the four listed are not read.
     */
    override suspend fun legacyEntries(accountId: String): List<StoredItem> =
        query("SELECT accountId, kind || ':' || id AS contentKey, '{\"item\":' || $LEGACY_ITEM || '}' AS json FROM catalog_items WHERE accountId = ? AND kind IN ('LIVE', 'MOVIE', 'SERIES', 'EPISODE')", 0, accountId)

    /**
     * The same row JSON as legacyEntries but without the {"item": ...} wrapper, under the same
     * four kinds and the same key format.
     */
    override suspend fun items(accountId: String): List<StoredItem> =
        query("SELECT accountId, kind || ':' || id AS contentKey, $LEGACY_ITEM AS json FROM catalog_items WHERE accountId = ? AND kind IN ('LIVE', 'MOVIE', 'SERIES', 'EPISODE')", 0, accountId)

    /**
     * Deletes the same rows as deleteItems.
     */
    override suspend fun deleteLegacyEntries(accountId: String) = deleteItems(accountId)

    /**
     * Runs the legacy delete statement with only the account id bound.
     */
    override suspend fun deleteItems(accountId: String) {
        CoroutinesRoom.execute(__db, true, CatalogDao28Task(this, accountId, 0))
    }

    /**
     * Rows come in rowid order, so a replaced category moves after all the others.
     */
    override suspend fun categories(accountId: String): List<StoredCategory> =
        query("SELECT * FROM catalog_categories WHERE accountId = ? ORDER BY rowid", 6, accountId)

    /**
     * All categories of the list are inserted in one transaction.
     */
    override suspend fun insertCategories(categories: List<StoredCategory>) {
        CoroutinesRoom.execute(__db, true, CatalogDao23Task(this, categories, 1))
    }

    override suspend fun deleteCategories(accountId: String, kind: String) = update(__preparedStmtOfDeleteCategories, accountId, kind)

    /**
     * Rows with staging 1 are untouched. If this runs before commitStaged for the same kind, that
     * kind afterwards holds only the rows the import sent.
     */
    override suspend fun deleteCategoryMemberships(accountId: String, kind: String) =
        update(__preparedStmtOfDeleteCategoryMemberships, accountId, kind)

    /**
     * Only catalog_items rows of the given kind are removed.
     */
    override suspend fun deleteCategoryOverrides(accountId: String, kind: String) =
        update(__preparedStmtOfDeleteCategoryOverrides, accountId, kind)

    /**
     * Only the account id is bound, since the kinds are literals. A category stored under kind
     * EPISODE, for example, is deleted.
     */
    override suspend fun deleteStaleCategoryLinks(accountId: String) = update(__preparedStmtOfDeleteStaleCategoryLinks, accountId)

    /**
     * Returns null when the key has no stored detail.
     */
    override suspend fun details(accountId: String, key: String): String? =
        query("SELECT json FROM content_details WHERE accountId = ? AND contentKey = ?", 7, accountId, key)

    override suspend fun allDetails(accountId: String): List<StoredDetail> =
        query("SELECT * FROM content_details WHERE accountId = ?", 8, accountId)

    /**
     * SQLite's LIKE ignores ASCII case by default, so a key such as "series:5" also matches.
     */
    override suspend fun seriesDetails(accountId: String): List<StoredDetail> =
        query("SELECT * FROM content_details WHERE accountId = ? AND contentKey LIKE 'SERIES:%'", 9, accountId)

    /**
     * A detail stored under the same key is replaced by the new json.
     */
    override suspend fun insertDetail(detail: StoredDetail) {
        CoroutinesRoom.execute(__db, true, CatalogDao23Task(this, detail, 3))
    }

    /**
     * The account id is bound twice because the statement has three placeholders: the outer
     * account, the LIKE pattern and the subquery's account. The subquery ignores staging, so keys
     * that exist only as staged rows keep their details.
     */
    override suspend fun deleteCachedKeys(accountId: String, pattern: String) =
        update(__preparedStmtOfDeleteCachedKeys, accountId, pattern, accountId)

    /**
     * Keys come back in the order they were first added.
     */
    override suspend fun favorites(accountId: String): List<String> =
        query("SELECT contentKey FROM favorites WHERE accountId = ? ORDER BY rowid", 10, accountId)

    override suspend fun insertFavorite(favorite: StoredFavorite) {
        CoroutinesRoom.execute(__db, true, CatalogDao23Task(this, favorite, 4))
    }

    /**
     * Deletes at most the one row for that account and key.
     */
    override suspend fun removeFavorite(accountId: String, key: String) = update(__preparedStmtOfRemoveFavorite, accountId, key)

    // Read and write share one transaction, as Room runs a @Transaction method.
    override suspend fun toggleFavorite(accountId: String, key: String) = __db.withTransaction {
        // The call works as a toggle, so two calls in a row restore the starting state. Because a
        // removed key is re-inserted with a new rowid, re-adding it moves it to the end of
        // favorites().
        if (key in favorites(accountId)) removeFavorite(accountId, key) else insertFavorite(StoredFavorite(accountId, key))
    }

    /**
     * Newest first, ordered by the stored update time.
     */
    override suspend fun progress(accountId: String): List<StoredProgress> =
        query("SELECT * FROM watch_progress WHERE accountId = ? ORDER BY updatedAt DESC", 11, accountId)

    override suspend fun saveProgress(accountId: String, progress: WatchProgress) {
        // As SaveProgressAction: a negative position or duration is stored as 0.
        val row = StoredProgress(accountId, progress.key, progress.positionMs.coerceAtLeast(0L), progress.durationMs.coerceAtLeast(0L), progress.updatedAtMs)
        // The row is written in its own transaction, replacing a conflicting earlier row.
        CoroutinesRoom.execute(__db, true, CatalogDao23Task(this, row, 2))
    }

    /**
     * Statement 4 of the account deletes is the watch_progress table.
     */
    override suspend fun clearHistory(accountId: String) {
        CoroutinesRoom.execute(__db, true, CatalogDao27Task(this, accountId, 4))
    }

    override suspend fun deleteHistory(accountId: String) = clearHistory(accountId)

    /**
     * The arguments are bound as text from index 1 in vararg order. The cast to T is unchecked, so
     * the caller's type must match what the classId mapping produces, or the error shows up where
     * the value is used.
     */
    private suspend fun <T> query(sql: String, classId: Int, vararg args: String): T {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(sql, args.size)
        args.forEachIndexed { index, value -> _statement.bindString(index + 1, value) }
        // false runs the read outside a transaction. The cancellation signal lets a cancelled
        // coroutine stop the running SQLite query.
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), CatalogDaoQueryCallable(this, _statement, classId)) as T
    }

    /**
     * Runs executeUpdate through Room's transaction-aware executor as a suspending call.
     */
    private suspend fun update(statement: SharedSQLiteStatement, vararg args: Any) {
        CoroutinesRoom.execute(__db, true, Callable { executeUpdate(statement, *args) })
    }

    /** Binds the arguments in order (String or Long) and runs the statement in a transaction. */
    fun executeUpdate(statement: SharedSQLiteStatement, vararg args: Any) {
        // acquire returns the shared compiled statement, and release in the outer finally hands it
        // back even if binding or the update throws.
        val _stmt: SupportSQLiteStatement = statement.acquire()
        // Any value that is not a String must be a Number, or the cast throws. For example, the
        // Int 1 from CatalogDao28Task is bound as the Long 1.
        args.forEachIndexed { index, value ->
            if (value is String) _stmt.bindString(index + 1, value) else _stmt.bindLong(index + 1, (value as Number).toLong())
        }
        try {
            __db.beginTransaction()
            try {
                // If the update throws, setTransactionSuccessful is skipped and endTransaction
                // rolls the change back.
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            statement.release(_stmt)
        }
    }

    /**
     * Binding helpers and the SQL fragments that LEGACY_ITEM is built from. text() quotes a column
     * and escapes backslashes and quotes, so a title say "hi" becomes "say \"hi\"", and NULL
     * becomes the word null. number() leaves numbers bare.
     */
    private companion object {
        /**
         * bindString does not take null, so null is written with bindNull.
         */
        fun bindText(statement: SupportSQLiteStatement, index: Int, value: String?) {
            if (value == null) statement.bindNull(index) else statement.bindString(index, value)
        }

        fun bindNumber(statement: SupportSQLiteStatement, index: Int, value: Long?) {
            if (value == null) statement.bindNull(index) else statement.bindLong(index, value)
        }

        // A legacy text column as a JSON string, or null. Control characters stay unescaped, which
        // Gson reads.
        fun text(column: String) =
            """CASE WHEN `$column` IS NULL THEN 'null' ELSE '"' || replace(replace(`$column`, '\', '\\'), '"', '\"') || '"' END"""

        /**
         * A NULL number becomes null in the JSON; any other value is concatenated as its text, for
         * example 7.5.
         */
        fun number(column: String) = "IFNULL(`$column`, 'null')"

        /** A catalog_items row as CatalogItem JSON; cast is kept as a JSON array, as in catalog_entries. */
        val LEGACY_ITEM = "'{\"id\":' || ${text("id")} || ',\"title\":' || ${text("title")} || ',\"kind\":' || ${text("kind")}" +
            " || ',\"categoryId\":' || ${text("categoryId")} || ',\"imageUrl\":' || ${text("imageUrl")}" +
            " || ',\"backdropUrl\":' || ${text("backdropUrl")} || ',\"extension\":' || ${text("extension")}" +
            " || ',\"addedSeconds\":' || ${number("addedSeconds")} || ',\"year\":' || ${text("year")} || ',\"plot\":' || ${text("plot")}" +
            " || ',\"cast\":' || CASE WHEN `cast` LIKE '[%]' THEN `cast` ELSE '[]' END || ',\"genre\":' || ${text("genre")}" +
            " || ',\"durationSeconds\":' || ${number("durationSeconds")} || ',\"tmdbId\":' || ${text("tmdbId")}" +
            " || ',\"trailerUrl\":' || ${text("trailerUrl")} || ',\"aliases\":[],\"rating\":' || ${number("rating")} || '}'"
    }
}

/**
 * Inserts for CatalogDao_Impl, picked by classId: 0 entries, 1 categories (lists), 2 a progress
 * row, 3 a detail, 4 a favourite.
 */
internal class CatalogDao23Task(
    private val dao: CatalogDao_Impl,
    private val value: Any,
    private val classId: Int,
) : Callable<Unit> {
    /**
     * One transaction for a single insert or a whole list. Every classId other than 0 to 3 falls
     * to the favourite insert, and the value must be of the type that the classId casts to.
     */
    @Suppress("UNCHECKED_CAST")
    override fun call() {
        dao.__db.beginTransaction()
        try {
            when (classId) {
                0 -> dao.__insertionAdapterOfStoredEntry.insert(value as List<StoredEntry>)
                1 -> dao.__insertionAdapterOfStoredCategory.insert(value as List<StoredCategory>)
                2 -> dao.__insertionAdapterOfStoredProgress.insert(value as StoredProgress)
                3 -> dao.__insertionAdapterOfStoredDetail.insert(value as StoredDetail)
                else -> dao.__insertionAdapterOfStoredFavorite.insert(value as StoredFavorite)
            }
            // The transaction is marked successful only after the insert returns, so a failure
            // leaves nothing written.
            dao.__db.setTransactionSuccessful()
        } finally {
            dao.__db.endTransaction()
        }
    }
}

/**
 * Deletes every row of an account from one table: 0 catalog_entries, 1 catalog_categories,
 * 2 content_details, 3 favorites, 4 watch_progress.
 */
internal class CatalogDao27Task(
    private val dao: CatalogDao_Impl,
    private val accountId: String,
    private val statementId: Int,
) : Callable<Unit> {
    /**
     * statementId indexes the list of account deletes, so an id outside 0 to 4 throws
     * IndexOutOfBoundsException.
     */
    override fun call() = dao.executeUpdate(dao.__preparedStmtOfDeleteAccount[statementId], accountId)
}

/** Runs a statement of CatalogDao_Impl8: 0 deletes the legacy rows, 1 the staged rows. */
internal class CatalogDao28Task(
    private val dao: CatalogDao_Impl,
    private val accountId: String,
    private val statementId: Int,
) : Callable<Unit> {
    /**
     * Id 0 runs the legacy delete, and every other id runs the staging statement.
     */
    override fun call() = if (statementId == 0) {
        dao.executeUpdate(dao.__preparedStmtOfDeleteItems, accountId)
    } else {
        // The 1 is bound as a second value after the account id, and executeUpdate binds it as a
        // Long.
        dao.executeUpdate(dao.__preparedStmtOfClearStaging, accountId, 1)
    }
}
