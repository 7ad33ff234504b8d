package com.mivizo.app

import com.mivizo.core.AdultContent
import com.mivizo.feature.catalog.RequestCatalog
import com.mivizo.feature.catalog.SearchAlso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Búsqueda por nombre: cruza los títulos que devuelve el servicio con el
 * índice del catálogo cargado y publica, sin +18 y sin repetidos, lo que la
 * app sí puede reproducir.
 */
internal suspend fun MainViewModel.runSearchNames(query: String, key: String) {
    // delay is cancellable, so a search cancelled within the 700 ms never reaches the service.
    delay(700) // coalescer el tecleo
    val names = requestsClient.names(query.trim().take(60))
    // A null response counts as no matches, so an empty result is still published.
    val list = names ?: emptyList()
    val index = requestIndex()
    val also = withContext(Dispatchers.Default) {
        list.mapNotNull { n ->
            val providerItem = RequestCatalog.find(
                index = index,
                names = listOfNotNull(n.title, n.original, n.english),
                targetYear = n.year,
                kind = n.kind,
            ) ?: return@mapNotNull null
            // Los +18 no se muestran.
            providerItem.takeUnless { AdultContent.isAdult(it, adultKeys) }
        }.distinctBy { it.key }
    }
    // Tagged with key so the result can be matched to its query; one entry per item key.
    mutableState.update { it.copy(searchAlso = SearchAlso(key, also)) }
    // Repinta la rejilla si el resultado corresponde a la consulta vigente.
    if (also.isNotEmpty() && RequestCatalog.norm(mutableState.value.query) == key) filter()
}
