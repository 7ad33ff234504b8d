package com.mivizo.app

import com.mivizo.core.CatalogItem
import com.mivizo.feature.catalog.HomeRows
import com.mivizo.feature.catalog.SunsetUiState

/** Entradas del snapshot sin los eventos caducados (ver `HomeRows.withoutExpiredEvents`). */
internal fun prunedItems(
    snapshot: SunsetUiState,
    watching: HashSet<String>,
): List<CatalogItem> = HomeRows.withoutExpiredEvents(snapshot.items, snapshot.categories, watching)
