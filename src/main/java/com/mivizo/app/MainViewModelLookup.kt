package com.mivizo.app

import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Busca la ficha TMDB de la selección y publica su logo y su ficha.
 */
internal suspend fun MainViewModel.lookupSelection(
    item: CatalogItem,
    selectionGeneration: Int,
) {
    val result = withContext(Dispatchers.IO) { tmdbFichas.lookup(item) }
    // Solo se publican logos del objeto TODAVÍA seleccionado. Un Failed no
    // reemplaza el logo ya publicado.
    if (selectionGeneration == generation && result !is FichaLookup.Failed) {
        // A non-Failed result that is not Found publishes a null logo for this key.
        val key = item.key
        // Un +18 no publica logo.
        publishTitleLogo(
            key,
            (result as? FichaLookup.Found)?.ficha?.logoUrl?.takeUnless { AdultContent.isAdult(item, adultKeys) },
            null,
        )
    }
    // La ficha se pinta solo si el objeto TODAVÍA es el seleccionado.
    (result as? FichaLookup.Found)?.ficha?.let { info ->
        if (mutableState.value.selectedDetails?.item?.key == item.key) {
            // Checked by key, not generation, so an item selected again while this lookup runs
            // still gets its ficha.
            mutableState.update { it.copy(tmdbFicha = info) }
        }
    }
}
