package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import java.util.HashMap

/**
 * Para cada tendência, acha um item no catálogo: casa primeiro pelo título da tendência,
 * depois pelo título original.
 */
class TrendTitlePicker(
    private val order: Comparator<CatalogItem>,
    private val categoryNames: HashMap<String, String>,
) : Function2<TrendTitle, ContentKind, CatalogItem?> {
    override fun invoke(title: TrendTitle, kind: ContentKind): CatalogItem? {
        val order = this.order
        val names = this.categoryNames
        // The original title is tried only when the first title finds nothing. Both lookups use
        // the same kind and year.
        return HomeRows.workFinderPick(order, names, title.title, kind, title.year)
            ?: HomeRows.workFinderPick(order, names, title.original, kind, title.year)
    }
}
