package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableIntState

import com.mivizo.core.CatalogItem

import kotlinx.coroutines.delay

internal class HomeScreenHeroRotation(
    private val general: List<CatalogItem>,
    private val heroIndex: MutableIntState,
) {
    /** Rotates `heroIndex` every 5 seconds while there is more than one hero item. */
    suspend operator fun invoke() {
        // Reset before the size check so a shorter list never keeps an out-of-range index.
        heroIndex.intValue = 0
        if (general.size <= 1) return
        while (true) {
            delay(5_000L)
            // Wraps to 0: with 3 items, 0→1→2→0.
            heroIndex.intValue = (heroIndex.intValue + 1) % general.size
        }
    }
}
