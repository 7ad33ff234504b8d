/*
 * Implements CatalogDatabase on top of Room: it builds the SQLite open helper, creates and drops
 * the six tables, checks the schema of an existing file, and hands out one CatalogDao.
 * RoomOpenHelper drives the delegate below. createAllTables runs for a new file, dropAllTables
 * runs only on a destructive migration, and onValidateSchema compares each table with what the
 * entities expect. The invalidation tracker watches the same six tables, so observers of queries
 * on them are told about writes. clearAllTables empties every table in one transaction and then
 * compacts the file. Each table is described in the CREATE statements, the validation maps, the
 * tracker list and the clear list, so any column change must be made in all of them together.
 */
package com.mivizo.data.provider

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.util.Collections

/**
 * Subclass of CatalogDatabase that supplies the schema, the open helper and the DAO; connection
 * and callback state such as mDatabase and mCallbacks live in RoomDatabase.
 */
@Suppress("LocalVariableName")
internal class CatalogDatabase_Impl : CatalogDatabase() {
    /**
     * Built on the first catalog() call and reused afterwards, so every caller shares one
     * CatalogDao_Impl bound to this database; Kotlin's default lazy is synchronized, so concurrent
     * first calls still create only one instance.
     */
    private val _catalogDao: Lazy<CatalogDao> = lazy {
        CatalogDao_Impl(this)
    }

    /**
     * Wraps the schema delegate below in a RoomOpenHelper, which decides on each open whether to
     * create, migrate or validate the file, and installs it as the callback of the helper made by
     * the configured factory.
     */
    protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Schema version 3. The stored identity hash must equal either the first or the second
        // hash given at the end of this call, or Room refuses to open the file. Changing any table
        // below without changing these hashes breaks every existing install.
        val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config,
                object : RoomOpenHelper.Delegate(3) {
            // Runs only for a new file, or again after dropAllTables on a destructive migration;
            // IF NOT EXISTS keeps it from failing when a table is already present. Column names,
            // types, nullability and key positions must stay identical to the maps in
            // onValidateSchema.
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // Keyed by account and item id, so the same id under two accounts gives two
                // separate rows.
                db.execSQL("CREATE TABLE IF NOT EXISTS `catalog_items` (`accountId` TEXT NOT NULL, `id` TEXT NOT NULL, `title` TEXT NOT NULL, `kind` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `imageUrl` TEXT, `backdropUrl` TEXT, `extension` TEXT NOT NULL, `addedSeconds` INTEGER, `year` TEXT, `plot` TEXT, `cast` TEXT NOT NULL, `genre` TEXT, `durationSeconds` INTEGER, `tmdbId` TEXT, `trailerUrl` TEXT, `rating` REAL, PRIMARY KEY(`accountId`, `id`))")
                // Column order accountId, kind, categoryId serves lookups by account, then kind,
                // then category; a query that filters only on kind cannot use this index, because
                // accountId is its leading column.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_catalog_items_accountId_kind_categoryId` ON `catalog_items` (`accountId`, `kind`, `categoryId`)")
                // StoredEntry maps to this table. It is keyed by accountId plus contentKey rather
                // than id, and adds staging and aliases to the catalog_items columns. A second row
                // with the same account and key conflicts on the primary key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `catalog_entries` (`accountId` TEXT NOT NULL, `contentKey` TEXT NOT NULL, `staging` INTEGER NOT NULL, `id` TEXT NOT NULL, `title` TEXT NOT NULL, `kind` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `imageUrl` TEXT, `backdropUrl` TEXT, `extension` TEXT NOT NULL, `addedSeconds` INTEGER, `year` TEXT, `plot` TEXT, `cast` TEXT NOT NULL, `genre` TEXT, `durationSeconds` INTEGER, `tmdbId` TEXT, `trailerUrl` TEXT, `aliases` TEXT NOT NULL, `rating` REAL, PRIMARY KEY(`accountId`, `contentKey`))")
                // Lets a query pick one staging value within an account and order or range over
                // rating without scanning the whole table.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_catalog_entries_accountId_staging_rating` ON `catalog_entries` (`accountId`, `staging`, `rating`)")
                // The three-part key lets different kinds reuse the same category id within one
                // account.
                db.execSQL("CREATE TABLE IF NOT EXISTS `catalog_categories` (`accountId` TEXT NOT NULL, `kind` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`accountId`, `kind`, `categoryId`))")
                // One JSON text per account and content key; the database does not check what the
                // JSON contains.
                db.execSQL("CREATE TABLE IF NOT EXISTS `content_details` (`accountId` TEXT NOT NULL, `contentKey` TEXT NOT NULL, `json` TEXT NOT NULL, PRIMARY KEY(`accountId`, `contentKey`))")
                // The row holds only its key, so the row being there is the whole fact; inserting
                // the same pair twice conflicts on the primary key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`accountId` TEXT NOT NULL, `contentKey` TEXT NOT NULL, PRIMARY KEY(`accountId`, `contentKey`))")
                // One progress row per account and content key; positionMs, durationMs and
                // updatedAt must all be non-null integers.
                db.execSQL("CREATE TABLE IF NOT EXISTS `watch_progress` (`accountId` TEXT NOT NULL, `contentKey` TEXT NOT NULL, `positionMs` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `contentKey`))")
                // Room reads the identity hash from this table on open to confirm that the file
                // matches this schema.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE keeps a single row under this fixed id, so running
                // createAllTables again overwrites the hash instead of adding a second row; the
                // value must equal the first hash given to RoomOpenHelper.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a16280597f9feac3fcbd78931b88cbf4')")
            }

            // Used for a destructive migration before createAllTables. room_master_table is left
            // in place, and its hash is overwritten when the tables are created again. Registered
            // callbacks hear about it only after all six drops.
            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `catalog_items`")
                db.execSQL("DROP TABLE IF EXISTS `catalog_entries`")
                db.execSQL("DROP TABLE IF EXISTS `catalog_categories`")
                db.execSQL("DROP TABLE IF EXISTS `content_details`")
                db.execSQL("DROP TABLE IF EXISTS `favorites`")
                db.execSQL("DROP TABLE IF EXISTS `watch_progress`")
                // mCallbacks is null when no callback was registered, so each callback loop in
                // this delegate checks it first.
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback in _callbacks) {
                        _callback.onDestructiveMigration(db)
                    }
                }
            }

            // RoomOpenHelper calls this after createAllTables, so callbacks can seed rows into
            // tables that already exist.
            public override fun onCreate(db: SupportSQLiteDatabase) {
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback in _callbacks) {
                        _callback.onCreate(db)
                    }
                }
            }

            // mDatabase is stored before anything else so the database object refers to this
            // connection, and the tracker is set up on it before user onOpen callbacks run.
            public override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback in _callbacks) {
                        _callback.onOpen(db)
                    }
                }
            }

            // Removes the library's FTS sync triggers before any migration; none of the tables
            // created here is an FTS table.
            public override fun onPreMigrate(db: SupportSQLiteDatabase) {
                dropFtsSyncTriggers(db)
            }

            // Nothing is recreated after a migration, because this schema defines no triggers or
            // views.
            public override fun onPostMigrate(db: SupportSQLiteDatabase) {
            }

            // Called after migrations, and when an existing file has no identity hash. It rebuilds
            // the expected TableInfo for each table and compares it with what read() finds in the
            // file. Tables are checked in a fixed order, and the first mismatch ends the check
            // with its message. A false result makes Room throw instead of opening a file with the
            // wrong shape.
            public override fun onValidateSchema(db: SupportSQLiteDatabase):
                    RoomOpenHelper.ValidationResult {
                // Column arguments are name, SQL type, NOT NULL flag, position in the primary key
                // (1-based, 0 when not part of it), default value and origin; accountId at 1 and
                // id at 2 mirror PRIMARY KEY(accountId, id).
                val _columnsCatalogItems: MutableMap<String, TableInfo.Column> = HashMap()
                _columnsCatalogItems.put("accountId", TableInfo.Column("accountId", "TEXT",
                        true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogItems.put("id", TableInfo.Column("id", "TEXT", true, 2, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogItems.put("title", TableInfo.Column("title", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogItems.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogItems.put("categoryId", TableInfo.Column("categoryId", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogItems.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogItems.put("backdropUrl", TableInfo.Column("backdropUrl", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogItems.put("extension", TableInfo.Column("extension", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogItems.put("addedSeconds", TableInfo.Column("addedSeconds", "INTEGER",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogItems.put("year", TableInfo.Column("year", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogItems.put("plot", TableInfo.Column("plot", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogItems.put("cast", TableInfo.Column("cast", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogItems.put("genre", TableInfo.Column("genre", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogItems.put("durationSeconds", TableInfo.Column("durationSeconds",
                        "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogItems.put("tmdbId", TableInfo.Column("tmdbId", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogItems.put("trailerUrl", TableInfo.Column("trailerUrl", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogItems.put("rating", TableInfo.Column("rating", "REAL", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                // No foreign keys are declared, so an existing table that has one would fail the
                // comparison.
                val _foreignKeysCatalogItems: MutableSet<TableInfo.ForeignKey> = HashSet()
                val _indicesCatalogItems: MutableSet<TableInfo.Index> = HashSet()
                // The index must match by name, uniqueness (false here), columns and ASC orders; a
                // name that differs from the CREATE INDEX statement fails validation.
                _indicesCatalogItems.add(TableInfo.Index("index_catalog_items_accountId_kind_categoryId",
                        false, listOf("accountId", "kind", "categoryId"), listOf("ASC", "ASC", "ASC")))
                val _infoCatalogItems: TableInfo = TableInfo("catalog_items", _columnsCatalogItems,
                        _foreignKeysCatalogItems, _indicesCatalogItems)
                // read() inspects the table as it exists in the file; a missing table comes back
                // with no columns, which never equals the expected info.
                val _existingCatalogItems: TableInfo = read(db, "catalog_items")
                // Example: if the file's catalog_items has no rating column, read() finds 16
                // columns against the 17 expected here, so equals is false and the message shows
                // both sets.
                if (!_infoCatalogItems.equals(_existingCatalogItems)) {
                    // The message names the table and its entity class, followed by the expected
                    // and found descriptions; trimMargin removes the '|' margins.
                    return RoomOpenHelper.ValidationResult(false, """
                            |catalog_items(com.mivizo.data.provider.StoredItem).
                             Expected:
                            |""".trimMargin() + _infoCatalogItems + """
                            |
                             Found:
                            |""".trimMargin() + _existingCatalogItems)
                }
                // 20 columns; contentKey, not id, is key column 2, matching PRIMARY KEY(accountId,
                // contentKey).
                val _columnsCatalogEntries: MutableMap<String, TableInfo.Column> = HashMap()
                _columnsCatalogEntries.put("accountId", TableInfo.Column("accountId", "TEXT", true,
                        1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogEntries.put("contentKey", TableInfo.Column("contentKey", "TEXT",
                        true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                // Holds StoredEntry's Int field, which toEntry sets to 0 unless the caller passes
                // another value.
                _columnsCatalogEntries.put("staging", TableInfo.Column("staging", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogEntries.put("id", TableInfo.Column("id", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogEntries.put("title", TableInfo.Column("title", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogEntries.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogEntries.put("categoryId", TableInfo.Column("categoryId", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogEntries.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogEntries.put("backdropUrl", TableInfo.Column("backdropUrl", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogEntries.put("extension", TableInfo.Column("extension", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                // addedSeconds is Long? in StoredEntry, so notNull is false here and the CREATE
                // statement leaves out NOT NULL; the same holds for the other nullable fields.
                _columnsCatalogEntries.put("addedSeconds", TableInfo.Column("addedSeconds",
                        "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogEntries.put("year", TableInfo.Column("year", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogEntries.put("plot", TableInfo.Column("plot", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogEntries.put("cast", TableInfo.Column("cast", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogEntries.put("genre", TableInfo.Column("genre", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogEntries.put("durationSeconds", TableInfo.Column("durationSeconds",
                        "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogEntries.put("tmdbId", TableInfo.Column("tmdbId", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogEntries.put("trailerUrl", TableInfo.Column("trailerUrl", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // aliases is NOT NULL because toEntry always writes a JSON array string, "[]" for
                // an empty list.
                _columnsCatalogEntries.put("aliases", TableInfo.Column("aliases", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogEntries.put("rating", TableInfo.Column("rating", "REAL", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysCatalogEntries: MutableSet<TableInfo.ForeignKey> = HashSet()
                val _indicesCatalogEntries: MutableSet<TableInfo.Index> = HashSet()
                // Must match the catalog_entries CREATE INDEX column for column, with rating in
                // ascending order.
                _indicesCatalogEntries.add(TableInfo.Index("index_catalog_entries_accountId_staging_rating",
                        false, listOf("accountId", "staging", "rating"), listOf("ASC", "ASC", "ASC")))
                val _infoCatalogEntries: TableInfo = TableInfo("catalog_entries",
                        _columnsCatalogEntries, _foreignKeysCatalogEntries, _indicesCatalogEntries)
                val _existingCatalogEntries: TableInfo = read(db, "catalog_entries")
                if (!_infoCatalogEntries.equals(_existingCatalogEntries)) {
                    return RoomOpenHelper.ValidationResult(false, """
                            |catalog_entries(com.mivizo.data.provider.StoredEntry).
                             Expected:
                            |""".trimMargin() + _infoCatalogEntries + """
                            |
                             Found:
                            |""".trimMargin() + _existingCatalogEntries)
                }
                // Key positions 1, 2 and 3 follow the order of StoredCategory's primaryKeys.
                val _columnsCatalogCategories: MutableMap<String, TableInfo.Column> = HashMap()
                _columnsCatalogCategories.put("accountId", TableInfo.Column("accountId", "TEXT",
                        true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogCategories.put("kind", TableInfo.Column("kind", "TEXT", true, 2,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogCategories.put("categoryId", TableInfo.Column("categoryId", "TEXT",
                        true, 3, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCatalogCategories.put("name", TableInfo.Column("name", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysCatalogCategories: MutableSet<TableInfo.ForeignKey> = HashSet()
                // This table, content_details, favorites and watch_progress declare no secondary
                // index, so their expected sets are empty; an index added in SQL alone would make
                // validation fail.
                val _indicesCatalogCategories: MutableSet<TableInfo.Index> = HashSet()
                val _infoCatalogCategories: TableInfo = TableInfo("catalog_categories",
                        _columnsCatalogCategories, _foreignKeysCatalogCategories,
                        _indicesCatalogCategories)
                val _existingCatalogCategories: TableInfo = read(db, "catalog_categories")
                if (!_infoCatalogCategories.equals(_existingCatalogCategories)) {
                    return RoomOpenHelper.ValidationResult(false, """
                            |catalog_categories(com.mivizo.data.provider.StoredCategory).
                             Expected:
                            |""".trimMargin() + _infoCatalogCategories + """
                            |
                             Found:
                            |""".trimMargin() + _existingCatalogCategories)
                }
                val _columnsContentDetails: MutableMap<String, TableInfo.Column> = HashMap()
                _columnsContentDetails.put("accountId", TableInfo.Column("accountId", "TEXT", true,
                        1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsContentDetails.put("contentKey", TableInfo.Column("contentKey", "TEXT",
                        true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsContentDetails.put("json", TableInfo.Column("json", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysContentDetails: MutableSet<TableInfo.ForeignKey> = HashSet()
                val _indicesContentDetails: MutableSet<TableInfo.Index> = HashSet()
                val _infoContentDetails: TableInfo = TableInfo("content_details",
                        _columnsContentDetails, _foreignKeysContentDetails, _indicesContentDetails)
                val _existingContentDetails: TableInfo = read(db, "content_details")
                if (!_infoContentDetails.equals(_existingContentDetails)) {
                    return RoomOpenHelper.ValidationResult(false, """
                            |content_details(com.mivizo.data.provider.StoredDetail).
                             Expected:
                            |""".trimMargin() + _infoContentDetails + """
                            |
                             Found:
                            |""".trimMargin() + _existingContentDetails)
                }
                val _columnsFavorites: MutableMap<String, TableInfo.Column> = HashMap()
                _columnsFavorites.put("accountId", TableInfo.Column("accountId", "TEXT", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsFavorites.put("contentKey", TableInfo.Column("contentKey", "TEXT", true, 2,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysFavorites: MutableSet<TableInfo.ForeignKey> = HashSet()
                val _indicesFavorites: MutableSet<TableInfo.Index> = HashSet()
                val _infoFavorites: TableInfo = TableInfo("favorites", _columnsFavorites,
                        _foreignKeysFavorites, _indicesFavorites)
                val _existingFavorites: TableInfo = read(db, "favorites")
                if (!_infoFavorites.equals(_existingFavorites)) {
                    return RoomOpenHelper.ValidationResult(false, """
                            |favorites(com.mivizo.data.provider.StoredFavorite).
                             Expected:
                            |""".trimMargin() + _infoFavorites + """
                            |
                             Found:
                            |""".trimMargin() + _existingFavorites)
                }
                val _columnsWatchProgress: MutableMap<String, TableInfo.Column> = HashMap()
                _columnsWatchProgress.put("accountId", TableInfo.Column("accountId", "TEXT", true,
                        1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchProgress.put("contentKey", TableInfo.Column("contentKey", "TEXT",
                        true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                // SQLite INTEGER holds up to 64-bit values, enough for the millisecond Long
                // fields.
                _columnsWatchProgress.put("positionMs", TableInfo.Column("positionMs", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchProgress.put("durationMs", TableInfo.Column("durationMs", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchProgress.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysWatchProgress: MutableSet<TableInfo.ForeignKey> = HashSet()
                val _indicesWatchProgress: MutableSet<TableInfo.Index> = HashSet()
                val _infoWatchProgress: TableInfo = TableInfo("watch_progress",
                        _columnsWatchProgress, _foreignKeysWatchProgress, _indicesWatchProgress)
                val _existingWatchProgress: TableInfo = read(db, "watch_progress")
                if (!_infoWatchProgress.equals(_existingWatchProgress)) {
                    return RoomOpenHelper.ValidationResult(false, """
                            |watch_progress(com.mivizo.data.provider.StoredProgress).
                             Expected:
                            |""".trimMargin() + _infoWatchProgress + """
                            |
                             Found:
                            |""".trimMargin() + _existingWatchProgress)
                }
                // Reached only when all six tables matched.
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, "a16280597f9feac3fcbd78931b88cbf4", "94340524025b483e5d0f5cccd8cf353f")
        // config.name is the database file name; a null name opens an in-memory database that goes
        // through the same callback flow.
        val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
                SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
        // The helper comes from whatever factory the configuration carries, so a different SQLite
        // implementation can be plugged in there without changing this class.
        val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
        return _helper
    }

    /**
     * Writes to any of these six tables notify observers; with no FTS shadow tables and no views,
     * both maps stay empty. A table left off this list would never invalidate queries on it.
     */
    protected override fun createInvalidationTracker(): InvalidationTracker  {
        val _shadowTablesMap: MutableMap<String, String> = HashMap()
        val _viewTables: HashMap<String, Set<String>> = HashMap()
        return InvalidationTracker(this,
                _shadowTablesMap, _viewTables, "catalog_items", "catalog_entries",
                "catalog_categories", "content_details", "favorites", "watch_progress")
    }

    /**
     * Deletes every row but keeps the tables and the stored hash, so the next open needs no
     * migration.
     */
    public override fun clearAllTables() {
        // Throws when called on the main thread, before a connection is taken.
        super.assertNotMainThread()
        val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
        try {
            // All six deletes share one transaction: if one throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back, leaving every table as it was.
            super.beginTransaction()
            _db.execSQL("DELETE FROM `catalog_items`")
            _db.execSQL("DELETE FROM `catalog_entries`")
            _db.execSQL("DELETE FROM `catalog_categories`")
            _db.execSQL("DELETE FROM `content_details`")
            _db.execSQL("DELETE FROM `favorites`")
            _db.execSQL("DELETE FROM `watch_progress`")
            super.setTransactionSuccessful()
        } finally {
            // Runs even after a failure; the checkpoint and VACUUM come after it because SQLite
            // cannot VACUUM inside a transaction.
            super.endTransaction()
            // A FULL checkpoint copies the WAL contents into the main file before VACUUM rebuilds
            // it; the cursor is closed at once, since only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            // When the caller already held an outer transaction, it is still open here, so VACUUM
            // is skipped and the file keeps its size.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    /**
     * Maps each DAO to the type converters it needs; CatalogDao needs none.
     */
    protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>>  {
        val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
        _typeConvertersMap.put(CatalogDao::class.java, Collections.emptyList())
        return _typeConvertersMap
    }

    /**
     * No auto-migration specs exist, so the builder has none to supply.
     */
    public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>>  {
        val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = HashSet()
        return _autoMigrationSpecsSet
    }

    public override
            fun
            /**
             * No auto-migrations are defined, so moving past version 3 needs explicit migrations
             * or a destructive fallback.
             */
            getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
            List<Migration>  {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    /**
     * Every call returns the same DAO held by _catalogDao.
     */
    public override fun catalog(): CatalogDao  = _catalogDao.value
}
