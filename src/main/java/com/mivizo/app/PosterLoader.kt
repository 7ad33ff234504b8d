package com.mivizo.app

import com.mivizo.data.provider.posterDetails

import com.mivizo.core.CatalogItem

/**
 * Carga los detalles de un póster (sinopsis + tráiler): si el ítem no trae sinopsis y hay
 * cuenta, los pide al repositorio; después añade el tráiler con [withTrailer].
 */

internal suspend fun MainViewModel.loadPoster(item: CatalogItem): CatalogItem {
    // Items that already have a plot, or no account, skip the repository.
    val enriched =
        if (item.plot.isNullOrBlank()) {
            val account = mutableState.value.account
            if (account != null) {
                // A null result keeps the original item.
                repository.posterDetails(account, item) ?: item
            } else {
                item
            }
        } else {
            item
        }
    return withTrailer(enriched, item)
}
