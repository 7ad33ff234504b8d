package com.mivizo.core

/** One item's detail together with its [episodes]. */
data class ContentDetails(
    val item: CatalogItem,
    val episodes: List<Episode>,
)
