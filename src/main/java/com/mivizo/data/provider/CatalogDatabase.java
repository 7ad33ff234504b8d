/*
 * Room database over six entity tables, opened from the file sunset_catalog.db. A file at version
 * 1 runs both migrations in order. It first gains a staging table and then swaps it for the
 * catalog_entries table and its index. The catalog DAO is the only accessor.
 */
package com.mivizo.data.provider;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The six tables of CatalogDatabase_Impl, at version 3; older files reach it through the two
 * migrations.
 */
@Database(
        entities = {StoredItem.class, StoredEntry.class, StoredCategory.class, StoredDetail.class, StoredFavorite.class, StoredProgress.class},
        version = 3,
        exportSchema = false)
public abstract class CatalogDatabase extends RoomDatabase {
    // A version 1 file gets the import table keyed on accountId plus contentKey, and IF NOT EXISTS
    // makes a rerun harmless.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase sqlFramework) {
            sqlFramework.execSQL("CREATE TABLE IF NOT EXISTS `catalog_items_import` (`accountId` TEXT NOT NULL, `contentKey` TEXT NOT NULL, `json` TEXT NOT NULL, PRIMARY KEY(`accountId`, `contentKey`))");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase sqlFramework) {
            // The table and its index as CatalogDatabase_Impl creates and validates them.
            sqlFramework.execSQL("CREATE TABLE IF NOT EXISTS `catalog_entries` (`accountId` TEXT NOT NULL, `contentKey` TEXT NOT NULL, `staging` INTEGER NOT NULL, `id` TEXT NOT NULL, `title` TEXT NOT NULL, `kind` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `imageUrl` TEXT, `backdropUrl` TEXT, `extension` TEXT NOT NULL, `addedSeconds` INTEGER, `year` TEXT, `plot` TEXT, `cast` TEXT NOT NULL, `genre` TEXT, `durationSeconds` INTEGER, `tmdbId` TEXT, `trailerUrl` TEXT, `aliases` TEXT NOT NULL, `rating` REAL, PRIMARY KEY(`accountId`, `contentKey`))");
            // The column order accountId, staging, rating lets queries that filter on account and
            // staging and then order by rating use this index.
            sqlFramework.execSQL("CREATE INDEX IF NOT EXISTS `index_catalog_entries_accountId_staging_rating` ON `catalog_entries` (`accountId`, `staging`, `rating`)");
            // This removes the table that the 1→2 step created, so a version 1 file ends at
            // version 3 without it.
            sqlFramework.execSQL("DROP TABLE IF EXISTS `catalog_items_import`");
        }
    };

    // Room supplies the body of this accessor.
    public abstract CatalogDao catalog();

    // Each call builds a separate database object over the same file, and a stored version that
    // has no migration path fails when the file is opened.
    public static CatalogDatabase open(Context context) {
        return Room.databaseBuilder(context, CatalogDatabase.class, "sunset_catalog.db")
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                .build();
    }
}
