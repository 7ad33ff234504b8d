package com.mivizo.core

/** One episode of a series, with its season and number. */
data class Episode(
    val item: CatalogItem,
    val season: Int,
    val number: Int,
)
