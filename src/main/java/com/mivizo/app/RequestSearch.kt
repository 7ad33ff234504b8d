package com.mivizo.app

import kotlinx.coroutines.delay

/**
 * Busca títulos para pedir tras una espera de 400 ms. Si entretanto cambió la
 * consulta del buscador, el resultado se descarta.
 */
internal suspend fun MainViewModel.searchRequests(q: String) {
    delay(400)
    updateRequests { copy(searching = true) }
    // q must arrive trimmed; an untrimmed q never matches the trimmed query, so its result is
    // always discarded.
    val items = requestsClient.search(q)
    // Si ya no es la misma búsqueda, otra la reemplazó: no se toca nada, no sea que
    // un resultado de aquella borre la lista nueva. Un null se fija tal cual.
    if (mutableState.value.requests.query.trim() != q) return
    val marked = items?.let { markRequests(it) }
    updateRequests { copy(searching = false, results = marked.orEmpty()) }
}
