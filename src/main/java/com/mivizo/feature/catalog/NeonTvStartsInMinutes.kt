package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

// Minutes until the item's event starts, only for items whose category is in categoriesWithStart.
class NeonTvStartsInMinutes(
    val categoriesWithStart: Set<String>,
    val categoryNames: Map<String, String>,
    val nowMillis: Long,
) : (CatalogItem) -> Int? {
    /**
     * Null for categories outside categoriesWithStart; a category absent from categoryNames passes
     * a null name on.
     */
    override fun invoke(item: CatalogItem): Int? =
        if (item.categoryId in categoriesWithStart) {
            HomeRows.startsInMinutes(
                item, categoryNames[item.categoryId], nowMillis,
            )
        } else {
            null
        }
}
