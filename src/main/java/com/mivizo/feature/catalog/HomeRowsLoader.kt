/*
 * Computes the phone home screen rows on the Default dispatcher and assigns them to the
 * produce-state value. Catalog items whose kind and category id match a category flagged as adult
 * are dropped first. The curated shelves, premieres, hero pool and favorites are then built from
 * that filtered list, while events read the live items unfiltered. Curated rows keep their build
 * order, lose any row with no items, and keep only the first row for each title.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.ProduceStateScope

import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<PhoneHomeRows>.loadHomeRows(
    state: SunsetUiState,
    recommendationsTitle: String,
    continueCards: List<CatalogItem>,
    trends: List<TrendRow>,
    seriesTitle: String,
    ratedTitle: String,
) {
    value = withContext(Dispatchers.Default) {
        // Keys join kind and id, so a category id reused under another kind is matched separately.
        val adultCategoryKeys = state.categories
            .filter { AdultContent.isAdultCategory(it.name) }
            .map { "${it.kind}:${it.id}" }
            .toSet()
        val visibleItems = state.items.filterNot { "${it.kind}:${it.categoryId}" in adultCategoryKeys }
        // Empty rows are removed before de-duplication, so if two rows share a title and the first
        // is empty, the second one survives.
        val phoneCuratedRows = buildList {
            add(recommendationsTitle to HomeRows.recommendations(visibleItems, continueCards))
            addAll(HomeRows.trendShelves(visibleItems, trends, 40))
            add(seriesTitle to HomeRows.updatedSeries(visibleItems))
            add(
                ratedTitle to visibleItems
                    .filter {
                        // A null rating counts as 0.0 and is excluded; 7.5 is kept and 9.95 is
                        // not, then the highest 40 remain.
                        it.kind == ContentKind.MOVIE &&
                            (it.rating ?: 0.0) >= 7.5 &&
                            (it.rating ?: 0.0) < 9.95
                    }
                    .sortedByDescending { it.rating ?: 0.0 }
                    .take(40),
            )
        }.filter { it.second.isNotEmpty() }
            .distinctBy { it.first }

        val phoneEvents = HomeRows.events(state.liveItems, state.categories, 25)
        val phonePremieres = HomeRows.premieres(visibleItems, state.categories, 12)
        // Seed keys resolve in seed order, and keys missing from the visible items are dropped; if
        // none resolve, or the catalog is full, the general recommendation is used.
        val phoneHeroPool = if (state.partialCatalog) {
            val byKey = visibleItems.associateBy { it.key }
            state.seedHero.mapNotNull(byKey::get)
        } else {
            emptyList()
        }.ifEmpty { HomeRows.generalRecommendation(visibleItems, state.categories) }
        // Favorites follow catalog order, not favorites order, capped at 40.
        val phoneFavorites = visibleItems
            .filter { it.key in state.favorites }
            .take(40)
        PhoneHomeRows(phoneEvents, phonePremieres, phoneHeroPool, phoneCuratedRows, phoneFavorites)
    }
}
