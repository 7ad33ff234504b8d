/*
 * Reorders a raw catalog snapshot for publishing. Live categories are filtered, ranked by name
 * patterns with soccer days placed relative to today, and appended after other kinds, while movie
 * categories are ranked by a month-aware order. Items then follow their category positions, lose
 * hidden live categories and pass an expired-event filter, and adult keys with their item count
 * are returned too.
 */
package com.mivizo.app

import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogSnapshot
import com.mivizo.core.Category
import com.mivizo.core.ContentKind
import com.mivizo.core.LiveCategoryOrder
import com.mivizo.core.MovieCategoryOrder
import com.mivizo.feature.catalog.HomeRows

import java.util.Calendar
import java.util.HashSet

fun publishCatalogBuilder(
    rawCatalog: CatalogSnapshot,
    watching: HashSet<String>
): Triple<CatalogSnapshot, Set<String>, Int> {
    // Calendar.MONTH is zero-based, so adding one gives 1 for January through 12 for December.
    val currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
    // Shifts Calendar's Sunday=1..Saturday=7 to Monday=0..Sunday=6, read in the event zone: Monday
    // gives (2 + 5) % 7 = 0.
    val today = (Calendar.getInstance(HomeRows.EVENT_ZONE)
        .get(Calendar.DAY_OF_WEEK) + 5) % 7
    // Live categories that have matching items; when there are none, every live category is listed.
    val placeholderCategoryIds = rawCatalog.items
        .asSequence()
        .filter(HomeRows::isDirectoryPlaceholder)
        .map { it.categoryId }
        .toSet()
    val liveCategories = rawCatalog.categories
        .filter {
            it.kind == ContentKind.LIVE &&
                !LiveCategoryOrder.HIDDEN.containsMatchIn(it.name) &&
                (placeholderCategoryIds.isEmpty() || it.id in placeholderCategoryIds)
        }
        .map { category ->
            val name = category.name
            // The first matching branch wins, so a name matching the soccer pattern never reaches
            // the event lists.
            val rank = when {
                LiveCategoryOrder.SOCCER.containsMatchIn(name) -> {
                    val day = LiveCategoryOrder.DAYS.indexOfFirst {
                        it.containsMatchIn(name)
                    }
                    // Counts days forward with wraparound: today 4 and a match at index 0 give
                    // SOCCER_LATER + 3; no day match, or today's day, gives SOCCER_TODAY.
                    if (day >= 0 && day != today) LiveCategoryOrder.SOCCER_LATER + (day - today + 7) % 7
                    else LiveCategoryOrder.SOCCER_TODAY
                }

                LiveCategoryOrder.EVENTS_FIRST.any { it.containsMatchIn(name) } -> {
                    LiveCategoryOrder.EVENTS_FIRST.indexOfFirst { it.containsMatchIn(name) }
                }

                LiveCategoryOrder.EVENTS_AFTER.any { it.containsMatchIn(name) } -> {
                    // These ranks start just after SOCCER_TODAY, in list order.
                    LiveCategoryOrder.SOCCER_TODAY + 1 +
                        LiveCategoryOrder.EVENTS_AFTER.indexOfFirst { it.containsMatchIn(name) }
                }

                LiveCategoryOrder.REST.any { it.containsMatchIn(name) } -> {
                    LiveCategoryOrder.REST_BASE +
                        LiveCategoryOrder.REST.indexOfFirst { it.containsMatchIn(name) }
                }

                // Adult categories go last.
                LiveCategoryOrder.ADULT.containsMatchIn(name) -> LiveCategoryOrder.LAST

                else -> LiveCategoryOrder.UNRANKED
            }
            category to rank
        }
        .sortedWith(compareBy<Pair<Category, Int>> { it.second }.thenBy { it.first.name })
        .map { it.first }
    val categories = rawCatalog.categories.filter { it.kind != ContentKind.LIVE } + liveCategories
    // Movie categories move to the front, sorted by the rank pair then name; all other categories
    // follow in their prior order.
    val orderedCategories = categories
        .filter { it.kind == ContentKind.MOVIE }
        .map { it to MovieCategoryOrder.rank(it.name, currentMonth) }
        .sortedWith(compareBy({ it.second.first }, { it.second.second }, { it.first.name }))
        .map { it.first } + categories.filter { it.kind != ContentKind.MOVIE }
    // Built from the raw list because the live list above already excludes these categories; their
    // items are removed below.
    val hiddenLiveIds = rawCatalog.categories
        .filter {
            it.kind == ContentKind.LIVE &&
                LiveCategoryOrder.HIDDEN.containsMatchIn(it.name)
        }
        .map { it.id }
        .toSet()
    val liveIndex = orderedCategories
        .filter { it.kind == ContentKind.LIVE }
        .mapIndexed { index, category -> category.id to index }
        .toMap()
    // sortedBy is stable, so items outside live categories, all keyed Int.MAX_VALUE, keep their
    // order after the live items.
    val liveSorted = rawCatalog.items
        .filterNot { item ->
            item.kind == ContentKind.LIVE && item.categoryId in hiddenLiveIds
        }
        .sortedBy { liveIndex[it.categoryId] ?: Int.MAX_VALUE }
    val movieIndex = orderedCategories
        .filter { it.kind == ContentKind.MOVIE }
        .mapIndexed { index, category -> category.id to index }
        .toMap()
    // Movie items are pulled to the front in movie-category order, with the remaining items after
    // them.
    val movieSorted = if (movieIndex.isEmpty()) liveSorted else {
        val (movies, rest) = liveSorted.partition { it.kind == ContentKind.MOVIE }
        movies.sortedBy { movieIndex[it.categoryId] ?: Int.MAX_VALUE } + rest
    }
    val orderedCatalog = rawCatalog.copy(
        categories = orderedCategories,
        items = HomeRows.withoutExpiredEvents(movieSorted, orderedCategories, watching)
    )
    val adult = AdultContent.keys(orderedCategories)
    // With no adult keys the count is skipped and reported as 0.
    val adultCount = adult.takeIf { it.isNotEmpty() }?.let { keys ->
        orderedCatalog.items.count { AdultContent.isAdult(it, keys) }
    } ?: 0
    return Triple(orderedCatalog, adult, adultCount)
}
