/*
 * Builds home candidates from non-adult items: general recommendations first, then top premieres,
 * then a rating-sorted fallback, taking the first list that is not empty.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

suspend fun neonHomeCandidates(sourceItems: List<CatalogItem>, sourceCategories: List<com.mivizo.core.Category>): List<CatalogItem> {
    val ak = AdultContent.keys(sourceCategories)
    val items = sourceItems.filterNot { AdultContent.isAdult(it, ak) }
    return HomeRows.generalRecommendation(items, sourceCategories).ifEmpty {
        HomeRows.topPremieres(items, sourceCategories)
    }.ifEmpty {
        // Last resort: up to ten distinct movies and series.
        items.filter { it.kind == ContentKind.MOVIE || it.kind == ContentKind.SERIES }
            .sortedByDescending { it.rating ?: 0.0 }
            .distinctBy { "${it.kind}:${HomeRows.displayTitle(it.title)}" }
            .take(10)
    }
}
