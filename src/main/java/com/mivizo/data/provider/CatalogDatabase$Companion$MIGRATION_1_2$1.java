package com.mivizo.data.provider;

import androidx.room.migration.Migration;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

public final class CatalogDatabase$Companion$MIGRATION_1_2$1 extends Migration {
    public final int migrationId;

    public CatalogDatabase$Companion$MIGRATION_1_2$1(int startVersion, int endVersion, int migrationId) {
        super(startVersion, endVersion);
        this.migrationId = migrationId;
    }

    @Override
    public void migrate(FrameworkSQLiteDatabase sqlFramework) {
        // 0: version 1 to 2, otherwise version 2 to 3
        switch (this.migrationId) {
            case 0:
                // IF NOT EXISTS lets this step run again on a database that already has the table.
                sqlFramework.execSQL("CREATE TABLE IF NOT EXISTS `catalog_items_import` (`accountId` TEXT NOT NULL, `contentKey` TEXT NOT NULL, `json` TEXT NOT NULL, PRIMARY KEY(`accountId`, `contentKey`))");
                break;
            default:
                // Because staging is part of the primary key, one accountId and contentKey pair
                // can appear once for each staging value.
                sqlFramework.execSQL("CREATE TABLE IF NOT EXISTS `catalog_entries` (`accountId` TEXT NOT NULL, `contentKey` TEXT NOT NULL, `staging` INTEGER NOT NULL, `id` TEXT NOT NULL, `title` TEXT NOT NULL, `kind` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `imageUrl` TEXT, `backdropUrl` TEXT, `extension` TEXT NOT NULL, `addedSeconds` INTEGER, `year` TEXT, `plot` TEXT, `cast` TEXT NOT NULL, `genre` TEXT, `durationSeconds` INTEGER, `tmdbId` TEXT, `trailerUrl` TEXT, `aliases` TEXT NOT NULL, `rating` REAL, PRIMARY KEY(`accountId`, `contentKey`, `staging`))");
                sqlFramework.execSQL("CREATE INDEX IF NOT EXISTS `index_catalog_entries_accountId_staging` ON `catalog_entries` (`accountId`, `staging`)");
                // The import table is dropped without copying its rows, so its data does not
                // survive to version 3.
                sqlFramework.execSQL("DROP TABLE IF EXISTS `catalog_items_import`");
                break;
        }
    }
}
