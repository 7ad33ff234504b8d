/*
 * Fills a produceState value with search matches: empty for a blank query, otherwise computed on
 * Dispatchers.Default.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.State
import androidx.compose.runtime.ProduceStateScope
import com.mivizo.core.CatalogItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ProduceStateScope<List<CatalogItem>>.liveSearchResults(index: State<List<Pair<String, CatalogItem>>>, q: String) {
    // index.value is read once per call, when scoring starts.
    value = if (q.isEmpty()) emptyList() else withContext(Dispatchers.Default) { liveSearchMatches(index.value, q) }
}
