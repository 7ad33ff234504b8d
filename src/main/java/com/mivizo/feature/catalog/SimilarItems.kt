/*
 * Computes similar items for a base item on the Default dispatcher, after deduplicating versions.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Похожие не должны быть вариантами (4K/1080/TS) — иначе выглядит как «дубли». */
internal suspend fun similarItemsOf(base: CatalogItem, catalog: List<CatalogItem>): List<CatalogItem> = withContext(Dispatchers.Default) {
    VersionGroups.dedupe(HomeRows.similar(base, catalog)).filterNot {
        // Removes other versions of the base; the next filter removes the base itself.
        VersionGroups.key(it) == VersionGroups.key(base) && it.key != base.key
    }.filter { it.key != base.key }
}
