/*
 * Computes the home-row suggestions from the search index on a background dispatcher, and computes
 * them again whenever the categories or the index change.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import com.mivizo.core.CatalogItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// тяжёлый счёт Пульса — за кадром.
@Composable
internal fun suggestionsFor(state: SunsetUiState, index: State<List<Pair<String, CatalogItem>>>): State<List<CatalogItem>> = produceState(
    initialValue = emptyList<CatalogItem>(),
    state.categories, index.value)
{
    value = withContext(Dispatchers.Default) {
        // Each pair's search key is dropped, so topPremieres sees only the catalog items.
        HomeRows.topPremieres(index.value.map { it.second }, state.categories, 9)
    }
}
