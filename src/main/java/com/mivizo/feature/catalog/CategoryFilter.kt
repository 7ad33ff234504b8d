/*
 * Accepts an item when its category id is in the given set. Only mode 2 treats an empty set as
 * accepting everything; every other mode rejects all items when the set is empty.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

/** Aceita itens cuja categoria está em [categoryIds]; no modo 2, conjunto vazio aceita tudo. */
class CategoryFilter(
    private val mode: Int,
    private val categoryIds: Set<String>,
) : Function1<CatalogItem, Boolean> {
    override fun invoke(item: CatalogItem): Boolean {
        when (this.mode) {
            0 -> return item.categoryId in this.categoryIds
            1 -> return item.categoryId in this.categoryIds
            2 -> return this.categoryIds.isEmpty() || item.categoryId in this.categoryIds
            3 -> return item.categoryId in this.categoryIds
            else -> return item.categoryId in this.categoryIds
        }
    }
}
