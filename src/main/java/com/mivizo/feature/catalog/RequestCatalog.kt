/*
 * Matches request names to catalog items by normalized title. find normalizes each name, looks it
 * up in the title-keyed index, keeps items of the wanted kind, and returns the first whose year
 * passes the year check. Index keys must be in norm form for lookups to hit.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import java.text.Normalizer
import kotlin.math.abs

object RequestCatalog {
    val MARKS = "\\p{Mn}+".toRegex()
    val NON_WORD = "[^a-z0-9]+".toRegex()
    val YEAR = "\\((19|20)\\d\\d\\)".toRegex()
    // Linking words dropped from normalized titles.
    val LINKS = setOf("y", "and")

    class Index(val byTitle: LinkedHashMap<String, List<CatalogItem>>)

    fun find(index: Index, names: List<String?>, targetYear: Int?, kind: String): CatalogItem? {
        // Any kind except "tv" means MOVIE.
        val wantedKind = if (kind == "tv") ContentKind.SERIES else ContentKind.MOVIE
        val candidates = names.filterNotNull()
            .map(::norm)
            .filter { it.isNotEmpty() }
            .distinct()
        // Names are tried in list order, so earlier names win.
        for (key in candidates) {
            val hits = index.byTitle[key].orEmpty().filter { it.kind == wantedKind }
            for (candidate in hits) {
                // Year from the item's year field, else from a "(yyyy)" in its title.
                val year = candidate.year?.take(4)?.toIntOrNull()
                    ?: YEAR.find(candidate.title)?.value?.trim('(', ')')?.toIntOrNull()
                // A year missing on either side passes; target 2020 accepts 2019 through 2021 and
                // rejects 2018.
                if (targetYear == null || year == null || abs(year - targetYear) <= 1) return candidate
            }
        }
        return null
    }

    /** Lowercases, strips diacritics and punctuation, and drops linking words. */
    fun norm(title: String): String =
        MARKS.replace(Normalizer.normalize(title.lowercase(), Normalizer.Form.NFD), "")
            .replace(NON_WORD, " ").trim()
            .split(' ')
            .filter { it.isNotEmpty() && it !in LINKS }
            .joinToString(" ")
}
