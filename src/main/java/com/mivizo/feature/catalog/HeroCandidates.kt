package com.mivizo.feature.catalog

import androidx.compose.runtime.ProduceStateScope
import com.mivizo.core.CatalogItem
import com.mivizo.core.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Reuses the cached candidates while the hero key is unchanged. In partial-catalog mode the
// seeded hero keys are resolved against the current items (missing entries are skipped) instead
// of re-ranking. Otherwise ranking runs off the main thread and the result is cached in the nav
// memory.
internal suspend fun ProduceStateScope<List<CatalogItem>?>.heroCandidates(
    memory: NeonNavMemory,
    heroKey: List<*>,
    state: SunsetUiState,
    sourceItems: List<CatalogItem>,
    seedHero: List<String>,
    sourceCategories: List<Category>,
) {
    // The cache is reused only when the stored key equals the current hero key.
    memory.heroCandidates?.takeIf { memory.heroKey == heroKey }?.let {
        value = it
        return
    }
    // The partial-catalog path never writes to memory, so a later full catalog still ranks afresh.
    if (state.partialCatalog) {
        val byKey = sourceItems.associateBy { it.key }
        val resumed = seedHero.mapNotNull { byKey[it] }
        // If none of the seeded keys resolve, ranking runs instead.
        if (resumed.isNotEmpty()) {
            value = resumed
            return
        }
    }
    val candidates = withContext(Dispatchers.Default) {
        neonHomeCandidates(sourceItems, sourceCategories)
    }
    // Key and candidates are stored together, so the cache check above always sees a matching
    // pair.
    memory.heroKey = heroKey
    memory.heroCandidates = candidates
    value = candidates
}
