package com.mivizo.data.provider;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

public abstract class CatalogDatabase extends RoomDatabase {
    public static final CatalogDatabase$Companion Companion = new CatalogDatabase$Companion();
    public static final Migration MIGRATION_1_2 = new CatalogDatabase$Companion$MIGRATION_1_2$1(1, 2, 0);
    /**
     * Uses the same class as MIGRATION_1_2; the third argument chooses which schema step runs.
     */
    public static final Migration MIGRATION_2_3 = new CatalogDatabase$Companion$MIGRATION_1_2$1(2, 3, 1);

    public abstract CatalogDao catalog();
}
