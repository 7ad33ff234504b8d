/*
 * Pairs each item that is not an episode and not in an adult category with its normalized title,
 * forming a search index.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

internal class NeonSearchIndex(
    private val catName: Map<String, String>,
    private val state: SunsetUiState,
) {
    operator fun invoke(): List<Pair<String, CatalogItem>> {
        val hiddenKeys = catName.filterValues { AdultContent.isAdultCategory(it) }.keys
        return state.items
            .filter { it.kind != ContentKind.EPISODE }
            .filter {
                // An item is dropped when its "kind:categoryId" string is a catName key whose name
                // counts as adult.
                hiddenKeys.isEmpty() ||
                    "${it.kind}:${it.categoryId}" !in hiddenKeys
            }
            .map { norm(it.title) to it }
    }
}
