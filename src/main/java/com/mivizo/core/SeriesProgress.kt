package com.mivizo.core

/** Resume state for a series: the episode in progress and its saved position. */
data class SeriesProgress(
    val seriesKey: String,
    val series: CatalogItem,
    val episode: Episode,
    val progress: WatchProgress,
    val next: Boolean = false,
)
