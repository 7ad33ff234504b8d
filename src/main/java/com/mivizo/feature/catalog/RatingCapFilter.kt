package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

/**
 * Modo 0: exige nota maior que zero e até [maxRating]; item sem nota não entra.
 * Demais modos: nota até [maxRating], sem nota conta como zero. Títulos CAM ficam sempre de fora.
 */
class RatingCapFilter(
    private val maxRating: Double,
    private val mode: Int,
) : Function1<CatalogItem, Boolean> {
    override fun invoke(item: CatalogItem): Boolean {
        when (this.mode) {
            0 -> {
                // A missing rating becomes 0.0 and fails the > 0.0 test, so unrated items are
                // rejected in this mode.
                val rating = item.rating ?: 0.0
                return rating > 0.0 && rating <= this.maxRating && !HomeRows.CAM.containsMatchIn(item.title)
            }
            else -> {
                if (!HomeRows.CAM.containsMatchIn(item.title)) {
                    // Here a missing rating counts as 0.0, so unrated items pass any cap of zero
                    // or more.
                    val rating = item.rating ?: 0.0
                    return rating <= this.maxRating
                }
                return false
            }
        }
    }
}
