package com.mivizo.core

/** Orders items by the rank of their category; non-live items come first,
 *  live items of unknown categories last. */
internal class SortItemsComparator(private val rankById: Map<String, Int>) : Comparator<CatalogItem> {
    override fun compare(a: CatalogItem, b: CatalogItem): Int {
        fun rank(item: CatalogItem) = if (item.kind != ContentKind.LIVE) 0
        else (rankById[item.categoryId] ?: rankById.size) + 1
        return compareValues(rank(a), rank(b))
    }
}

/** Orders items by the rank of their category; unknown categories last. */
internal class SortItemsByCategoryComparator(private val rankById: Map<String, Int>) : Comparator<CatalogItem> {
    override fun compare(a: CatalogItem, b: CatalogItem): Int {
        // An unknown category gets rankById.size, which is one past the count of known ranks.
        fun rank(item: CatalogItem) = rankById[item.categoryId] ?: rankById.size
        return compareValues(rank(a), rank(b))
    }
}
