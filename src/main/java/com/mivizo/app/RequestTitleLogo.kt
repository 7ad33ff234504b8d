package com.mivizo.app

import com.mivizo.core.CatalogItem
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Busca en TMDb el logo y la sinopsis de [item], con tantas consultas a la vez
 * como permita [gate]. [gen] es la generación del catálogo al planear la
 * consulta: si cambió mientras tanto, el resultado se descarta.
 */
internal suspend fun MainViewModel.fetchTitleLogo(gate: Semaphore, gen: Int, item: CatalogItem) {
    try {
        // The permit covers only the lookup, not the publishing.
        val lookup = gate.withPermit { tmdbFichas.lookup(item) }
        if (gen != generation) return
        when (lookup) {
            is FichaLookup.Failed -> if (item.key !in mutableState.value.titleLogos) {
                // El fallo queda para reintentar; mientras, el título se
                // publica sin logo.
                logoRetry.add(item.key)
                // Runs only while no logo is published yet, so a failure never hides an earlier
                // result.
                publishTitleLogo(item.key, null, null)
            }
            else -> {
                // Any outcome other than Found publishes a null logo and overview.
                val ficha = (lookup as? FichaLookup.Found)?.ficha
                publishTitleLogo(item.key, ficha?.logoUrl, ficha?.overview)
            }
        }
    } finally {
        // La clave deja de estar pendiente pase lo que pase, también si se cancela.
        logoPending.remove(item.key)
    }
}
