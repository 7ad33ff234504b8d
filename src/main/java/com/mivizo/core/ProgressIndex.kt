package com.mivizo.core

/** Episodes in progress, their series' resume state and each episode's series key. */
data class ProgressIndex(
    val episodes: List<CatalogItem>,
    val series: Map<String, SeriesProgress>,
    val episodeSeries: Map<String, String>,
)
