/*
 * Publishes catalog items similar to a given item into Compose produced state, computing them off
 * the calling thread for movies and series only.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.ProduceStateScope
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ProduceStateScope<List<CatalogItem>>.loadSimilar(
    item: CatalogItem,
    catalog: List<CatalogItem>,
) {
    // Other kinds set an empty list, clearing any earlier result.
    value = if (item.kind == ContentKind.MOVIE || item.kind == ContentKind.SERIES) {
        withContext(Dispatchers.Default) { HomeRows.similar(item, catalog) }
    } else emptyList()
}
