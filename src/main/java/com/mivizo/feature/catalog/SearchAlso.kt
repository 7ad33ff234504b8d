package com.mivizo.feature.catalog

/** Further items found for a typed search query. */
data class SearchAlso(val query: String = "", val items: List<RequestTitle> = emptyList())
