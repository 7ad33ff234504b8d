/*
 * Fills a produced state with the search index, building it on the Default dispatcher only when
 * the search key differs from the cached one.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.ProduceStateScope
import com.mivizo.core.CatalogItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<List<Pair<String, CatalogItem>>>.loadSearchIndex(memory: NeonNavMemory, searchKey: List<String>, catName: Map<String, String>, state: SunsetUiState) {
    if (memory.searchKey == searchKey) { value = memory.searchIndex; return }
    val index = withContext(Dispatchers.Default) { buildSearchIndex(catName, state) }
    // Key and index are saved together, so a later call with an equal key returns this index
    // without rebuilding it.
    memory.searchKey = searchKey; memory.searchIndex = index; value = index
}
