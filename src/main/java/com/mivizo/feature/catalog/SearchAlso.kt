package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

/** Further items found for a typed search query. */
data class SearchAlso(val query: String = "", val items: List<CatalogItem> = emptyList())
