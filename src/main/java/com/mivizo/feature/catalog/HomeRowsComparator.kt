/*
 * Orders home-row elements by one of eighteen numbered sort keys or a fallback, picked once by
 * classId. Each branch casts both arguments to its element type, so wrong or mixed types throw
 * ClassCastException. Branches that pass b before a sort in descending order.
 */
package com.mivizo.feature.catalog

/** Sort keys used by the home rows, picked by [classId]. */
class HomeRowsComparator(private val classId: Int) : java.util.Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        // Any classId outside 0 to 17 falls through to the VersionGroups rank in the else branch.
        when (classId) {
            0 -> return compareValues(HomeRows.eventRank(((a as com.mivizo.core.Category)).name), HomeRows.eventRank(((b as com.mivizo.core.Category)).name))
            // Maps second == true to 0 and false to 1, so pairs marked true come first; e.g. (x,
            // false), (y, true) sorts to y, x.
            1 -> return compareValues((!((a as kotlin.Pair<*, *>).second as kotlin.Boolean)).compareTo(false), (!((b as kotlin.Pair<*, *>).second as kotlin.Boolean)).compareTo(false))
            2 -> return compareValues(((a as com.mivizo.feature.catalog.EventReminder)).startMs, ((b as com.mivizo.feature.catalog.EventReminder)).startMs)
            // Same start-time order as case 2, applied to the entry values.
            3 -> return compareValues(((a as kotlin.collections.Map.Entry<*, *>).value as com.mivizo.feature.catalog.EventReminder).startMs, ((b as kotlin.collections.Map.Entry<*, *>).value as com.mivizo.feature.catalog.EventReminder).startMs)
            // Descending by addedSeconds with null read as 0; cases 5, 7, 8, 12, 16 and 17 repeat
            // this key.
            4 -> return compareValues((((b as com.mivizo.core.CatalogItem)).addedSeconds ?: 0L), (((a as com.mivizo.core.CatalogItem)).addedSeconds ?: 0L))
            5 -> return compareValues((((b as com.mivizo.core.CatalogItem)).addedSeconds ?: 0L), (((a as com.mivizo.core.CatalogItem)).addedSeconds ?: 0L))
            // Descending rating; null or non-positive ratings become -1.0 and sort after every
            // positive one.
            6 -> return compareValues(((b as com.mivizo.core.CatalogItem)).rating?.takeIf({ it > 0.0 }) ?: -1.0, ((a as com.mivizo.core.CatalogItem)).rating?.takeIf({ it > 0.0 }) ?: -1.0)
            7 -> return compareValues((((b as com.mivizo.core.CatalogItem)).addedSeconds ?: 0L), (((a as com.mivizo.core.CatalogItem)).addedSeconds ?: 0L))
            8 -> return compareValues((((b as com.mivizo.core.CatalogItem)).addedSeconds ?: 0L), (((a as com.mivizo.core.CatalogItem)).addedSeconds ?: 0L))
            // compareValues treats null as smallest, so with the swapped arguments null ratings
            // come last.
            9 -> return compareValues(((b as com.mivizo.core.CatalogItem)).rating, ((a as com.mivizo.core.CatalogItem)).rating)
            // Only ratings strictly between 0 and 10 count: 10.0 becomes -1.0 and sorts after 7.5.
            10 -> return compareValues(((b as com.mivizo.core.CatalogItem)).rating?.takeIf({ it > 0.0 && it < 10.0 }) ?: -1.0, ((a as com.mivizo.core.CatalogItem)).rating?.takeIf({ it > 0.0 && it < 10.0 }) ?: -1.0)
            11 -> return compareValues(((b as com.mivizo.core.CatalogItem)).rating, ((a as com.mivizo.core.CatalogItem)).rating)
            12 -> return compareValues((((b as com.mivizo.core.CatalogItem)).addedSeconds ?: 0L), (((a as com.mivizo.core.CatalogItem)).addedSeconds ?: 0L))
            13 -> return compareValues(((b as com.mivizo.core.CatalogItem)).rating?.takeIf({ it > 0.0 && it < 10.0 }) ?: -1.0, ((a as com.mivizo.core.CatalogItem)).rating?.takeIf({ it > 0.0 && it < 10.0 }) ?: -1.0)
            // Unlike case 4, a null addedSeconds sorts after every value, even negative ones.
            14 -> return compareValues(((b as com.mivizo.core.CatalogItem)).addedSeconds, ((a as com.mivizo.core.CatalogItem)).addedSeconds)
            15 -> return compareValues(HomeRows.versionRank(((a as com.mivizo.core.CatalogItem)).title), HomeRows.versionRank(((b as com.mivizo.core.CatalogItem)).title))
            16 -> return compareValues((((b as com.mivizo.core.CatalogItem)).addedSeconds ?: 0L), (((a as com.mivizo.core.CatalogItem)).addedSeconds ?: 0L))
            17 -> return compareValues((((b as com.mivizo.core.CatalogItem)).addedSeconds ?: 0L), (((a as com.mivizo.core.CatalogItem)).addedSeconds ?: 0L))
            else -> return compareValues(com.mivizo.feature.catalog.VersionGroups.rank(a as com.mivizo.core.CatalogItem), com.mivizo.feature.catalog.VersionGroups.rank(b as com.mivizo.core.CatalogItem))
        }
    }
}
