package com.mivizo.core

/** Episodes and their series, used for progress lookups. */
data class ProgressIndex(
    val episodes: List<Episode>,
    val series: Map<String, CatalogItem>,
    val episodeSeries: Map<String, String>,
)
