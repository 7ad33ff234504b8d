/*
 * Holds a trend title with an optional original title and an optional year.
 */
package com.mivizo.feature.catalog

data class TrendTitle(
    val title: String,
    val original: String?,
    val year: Int?,
)
