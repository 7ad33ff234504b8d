package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import com.mivizo.feature.catalog.RequestsState

/**
 * Vuelca en el estado de Pedidos las dos listas de Mis pedidos recién abiertas y
 * las claves guardadas en [myRequests], y lo da por cargado y sin fallo.
 */
internal fun RequestsState.withOpenedRequests(
    available: List<CatalogItem>,
    pending: List<CatalogItem>,
    myRequests: MyRequests
): RequestsState = copy(
    available = available,
    pending = pending,
    remoteLoaded = true,
    failed = false,
    myKeys = myRequests.keys
)

/** Como [withOpenedRequests], pero sin tocar las marcas de carga y de fallo. */
internal fun RequestsState.withRefreshedRequests(
    available: List<CatalogItem>,
    pending: List<CatalogItem>,
    myRequests: MyRequests
): RequestsState = copy(
    available = available,
    pending = pending,
    myKeys = myRequests.keys
)
