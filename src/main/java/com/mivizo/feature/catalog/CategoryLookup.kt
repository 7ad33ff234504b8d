package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

/** Looks up an item's category in [categoryLabels]: the plain label, or the matching event brand. */
class CategoryLookup(
    @JvmField val categoryLabels: Map<*, *>,
    @JvmField val kind: Int,
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        val map = categoryLabels as Map<Any?, Any?>
        val item = value as CatalogItem
        // Kind 0 never returns null; other kinds pass a possibly null label with the title to
        // EventBrands.match.
        return when (kind) {
            0 -> {
                // A missing category yields an empty string.
                val label = map[item.categoryId] as String?
                label ?: ""
            }
            else -> EventBrands.match(map[item.categoryId] as String?, item.title)
        }
    }
}
