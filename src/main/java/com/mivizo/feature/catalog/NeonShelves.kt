package com.mivizo.feature.catalog

import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

// Builds the Neon home shelves: recommended premieres (curated titles matched back to the
// catalog, topped up with recent non-cam movies), recommendations, trend rows, premieres,
// updated series and top-rated movies. Adult items are filtered out first; every shelf is
// deduplicated by version and against earlier shelves and the continue-watching cards, and
// shelves with fewer than four items are dropped.
internal fun buildHomeShelves(
    state: SunsetUiState,
    shelfItems: List<CatalogItem>,
    recommendedPremieresTitle: String,
    premiereRows: List<TrendRow>,
    recommendationsTitle: String,
    continueCards: List<CatalogItem>,
    trends: List<TrendRow>,
    premieresTitle: String,
    seriesTitle: String,
    ratedTitle: String,
): List<Pair<String, List<CatalogItem>>> {
    val adultKeys = AdultContent.keys(state.categories)
    val pool = shelfItems.filterNot { AdultContent.isAdult(it, adultKeys) }
    val premieres = HomeRows.PREMIERES
    val premiereRow = premiereRows.firstOrNull()
    // 90-day freshness window.
    val freshCutoff = System.currentTimeMillis() / 1000 - 90 * 86_400L
    // These categories stand in for the date check on items that have no addedSeconds.
    val premiereCategoryIds = state.categories
        .filter { it.kind == ContentKind.MOVIE && premieres.containsMatchIn(it.name) }
        .map { it.id }.toSet()
    // An item with addedSeconds must be newer than the cutoff, which is 90 × 86,400 = 7,776,000
    // seconds back. An item without it counts only if it sits in a movie premiere category.
    val recentMoviesPool = pool.filter { item ->
        item.kind == ContentKind.MOVIE &&
            !HomeRows.CAM.containsMatchIn(item.title) &&
            (item.addedSeconds?.let { it >= freshCutoff } ?: (item.categoryId in premiereCategoryIds))
    }
    // Curated title order (when a movie premiere row exists) followed by the date-sorted tail,
    // one item per work and at most 20 items.
    val recentMovies = if (recentMoviesPool.isEmpty()) emptyList() else buildList {
        // Insertion order keeps curated matches ahead of the date tail. putIfAbsent keeps the
        // first item found for each work.
        val seen = LinkedHashMap<String, CatalogItem>()
        if (premiereRow != null && premiereRow.kind == ContentKind.MOVIE) {
            val byWorkKey = HomeRows.workFinder(
                recentMoviesPool, setOf(ContentKind.MOVIE)
            )
            premiereRow.titles.forEach { curatedTitle ->
                if (seen.size >= 20) return@forEach
                val match = byWorkKey(curatedTitle, ContentKind.MOVIE) ?: return@forEach
                // An empty work key falls back to the item key, so distinct untitled items are not
                // merged.
                val key = HomeRows.workKey(match.title).ifEmpty { match.key }
                seen.putIfAbsent(key, match)
            }
        }
        if (seen.size < 20) {
            // Undated items sort last. Among equal dates, the higher version score comes first.
            val dateOrdered = recentMoviesPool
                .asSequence()
                .filter { VersionGroups.representativeFilter(premiereCategoryIds)(it) }
                .sortedWith(
                    compareByDescending<CatalogItem> { it.addedSeconds ?: Long.MIN_VALUE }
                        .thenByDescending { VersionGroups.score(it, premiereCategoryIds) }
                )
                .toList()
            dateOrdered.forEach { item ->
                if (seen.size >= 20) return@forEach
                val key = HomeRows.workKey(item.title).ifEmpty { item.key }
                seen.putIfAbsent(key, item)
            }
        }
        addAll(seen.values)
    }
    // Movies with a shown rating of at least 7.5, best first, capped at 40.
    val rated = pool
        .filter { it.kind == ContentKind.MOVIE && (shownRating(it.rating) ?: 0.0) >= 7.5 }
        .sortedBy { -(shownRating(it.rating) ?: 0.0) }
        .take(40)
    // Works already on the continue-watching row are not repeated on the shelves.
    val seenKeys = HashSet<String>()
    // seenKeys is shared across all shelves in list order, so an earlier shelf that is kept claims
    // a work before later ones.
    continueCards.forEach { seenKeys.add(VersionGroups.key(it) ?: it.key) }
    // When two shelves share a title, only the first is kept.
    return (listOf(
        recommendedPremieresTitle to recentMovies,
        recommendationsTitle to HomeRows.recommendations(pool, continueCards),
    ) + HomeRows.trendShelves(pool, trends, 40) + listOf(
        premieresTitle to HomeRows.premieres(pool, state.categories, 40),
        seriesTitle to HomeRows.updatedSeries(pool),
        ratedTitle to rated,
    )).filter { it.second.isNotEmpty() }
        .distinctBy { it.first }
        .map { (title, items) ->
            // A shelf is a list of works, not versions; a work already shown earlier is skipped.
            val deduped = VersionGroups.dedupe(items).filter { item ->
                (VersionGroups.key(item) ?: item.key) !in seenKeys
            }
            // Only a shelf that is shown (four works or more) claims its works.
            if (deduped.size >= 4) deduped.forEach { seenKeys.add(VersionGroups.key(it) ?: it.key) }
            title to deduped
        }
        .filter { it.second.size >= 4 }
}
