package com.mivizo.feature.catalog

import androidx.compose.runtime.ProduceStateScope
import com.mivizo.core.CatalogItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Construye los estantes del Inicio neón en Dispatchers.Default y los guarda
 * en NeonNavMemory junto con su clave.
 */
internal suspend fun ProduceStateScope<List<NeonShelf>>.loadNeonHomeShelves(
    memory: NeonNavMemory,
    shelvesKey: List<Any?>,
    state: SunsetUiState,
    shelfItems: List<CatalogItem>,
    recommendedPremieresTitle: String,
    premiereRows: List<TrendRow>,
    recommendationsTitle: String,
    continueCards: List<CatalogItem>,
    trends: List<TrendRow>,
    premieresTitle: String,
    seriesTitle: String,
    ratedTitle: String,
) {
    // Con la misma clave se reutilizan los estantes ya guardados en vez de rehacerlos.
    if (memory.shelvesKey == shelvesKey) {
        value = memory.shelves
        return
    }
    // Building runs on Dispatchers.Default, off the main thread; the state value is set only after
    // it finishes.
    val built = withContext(Dispatchers.Default) {
        buildHomeShelves(
            state,
            shelfItems,
            recommendedPremieresTitle,
            premiereRows,
            recommendationsTitle,
            continueCards,
            trends,
            premieresTitle,
            seriesTitle,
            ratedTitle,
        )
    }
    // Key and shelves are stored together, so a later call with an equal key list (compared
    // element by element) gets exactly these shelves.
    memory.shelvesKey = shelvesKey
    memory.shelves = built
    value = built
}
