package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import java.text.Normalizer

// Search rules shared by the search overlay and the live search.

private val MARKS = Regex("\\p{Mn}+")
private val SPACES = Regex("\\s+")

/** A title folded for search: lower case, no accents, single spaces. */
internal fun norm(title: String): String =
    MARKS.replace(Normalizer.normalize(title.lowercase(), Normalizer.Form.NFD), "").replace(SPACES, " ").trim()

@JvmName("normExt")
internal fun String.norm(): String = norm(this)

/** The search index: every title but episodes and adult categories, paired with its folded title. */
internal fun buildSearchIndex(catName: Map<String, String>, state: SunsetUiState): List<Pair<String, CatalogItem>> =
    NeonSearchIndex(catName, state)()

/** Kinds the search can be narrowed to; "" is everything. */
internal val SEARCH_KINDS = listOf("" to R.string.all_categories, "MOVIE" to R.string.movies, "SERIES" to R.string.series, "LIVE" to R.string.live)

/** Entries whose folded title contains [q] and whose kind is the chosen one. */
internal fun kindMatches(q: String, kind: MutableState<String>): (Pair<String, CatalogItem>) -> Boolean {
    val wanted = kind.value
    return { (hay, item) -> hay.contains(q) && (wanted.isEmpty() || item.kind.name == wanted) }
}

/** Best first: the folded title equal to [q], then starting with it, then a word starting with it, then shorter titles. */
internal fun searchRank(q: String): Comparator<Pair<String, CatalogItem>> =
    compareBy<Pair<String, CatalogItem>> { (hay, _) ->
        when {
            hay == q -> 0
            hay.startsWith(q) -> 1
            hay.contains(" $q") -> 2
            else -> 3
        }
    }.thenBy { it.first.length }

/** Opens [item] with [onOpen]; [variant] is the grid the poster sits in (kept for its callers). */
internal fun posterOpenAction(onOpen: (CatalogItem) -> Unit, item: CatalogItem, variant: Int): () -> Unit = { onOpen(item) }

