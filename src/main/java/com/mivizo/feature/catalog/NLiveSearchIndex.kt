package com.mivizo.feature.catalog

import androidx.compose.runtime.ProduceStateScope
import com.mivizo.core.CatalogItem
import com.mivizo.core.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Índice del buscador en vivo: los items de las categorías visibles, sin keys repetidas,
 * emparejados con su título normalizado. Se calcula en `Dispatchers.Default`.
 */
internal suspend fun ProduceStateScope<List<Pair<String, CatalogItem>>>.nLiveSearchIndex(
    categories: List<Category>,
    state: SunsetUiState,
) {
    // Category ids go into a set so that checking each item's category is a constant-time lookup.
    val set = categories.map { it.id }.toSet()
    val liveItems = state.liveItems
    value = withContext(Dispatchers.Default) {
        liveItems
            .filter { it.categoryId in set }
            .distinctBy { it.key }
            .map { norm(it.title) to it }
    }
}
