package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

import java.text.Normalizer
import java.util.Locale


object VersionGroups {
    val MARKS = Regex("\\p{Mn}+")
    val NON_ALNUM = Regex("[^a-z0-9]+")
    val LANGS = setOf("Latino", "Subtitulada", "Castellano", "Dual", "Inglés")

    /** Stable dedupe key: movies/series match on normalized [HomeRows.displayTitle] + year. */
    fun key(item: CatalogItem): String? {
        // Other kinds get no key, so dedupe never merges them.
        if (item.kind != ContentKind.MOVIE && item.kind != ContentKind.SERIES) {
            return null
        }
        // A displayed "Amélie!" becomes "amelie"; each run of non a-z0-9 becomes one space.
        val title =
            HomeRows
                .displayTitle(item.title)
                .lowercase(Locale.ROOT)
                .let { Normalizer.normalize(it, Normalizer.Form.NFD) }
                .replace(MARKS, "")
                .replace(NON_ALNUM, " ")
                .trim()
        // Titles left with no a-z0-9 get no key rather than all sharing one.
        if (title.isEmpty()) {
            return null
        }
        val year = HomeRows.itemYear(item)
        // A missing year leaves a trailing bar, e.g. MOVIE|amelie|.
        return "${item.kind}|$title|${year ?: ""}"
    }

    /** First known language among the item's [HomeRows] title tags. */
    fun language(item: CatalogItem): String? {
        val tags = HomeRows.titleTags(item.title).map { label(it) }
        return tags.firstOrNull { it in LANGS }
    }

    /** Lower is better. */
    fun rank(item: CatalogItem): Int =
        when (language(item)) {
            "Latino" -> 0
            "Dual" -> 1
            "Castellano" -> 2
            // Untagged items outrank Subtitulada ones.
            null -> 3
            "Subtitulada" -> 4
            else -> 5
        }

    /**
     * Whether a version may stand for its work on a shelf: any version the provider files under a
     * premiere category, otherwise one that is not subtitled or of an unknown language.
     */
    fun representativeFilter(premiereCategoryIds: Set<String>): (CatalogItem) -> Boolean =
        { item -> item.categoryId in premiereCategoryIds || rank(item) < 4 }

    /** Higher is better: a premiere category's version first, then by [rank]. */
    fun score(item: CatalogItem, premiereCategoryIds: Set<String>): Int =
        (if (item.categoryId in premiereCategoryIds) 10 else 0) + (5 - rank(item))

    /** Keep a single best version per title+year. */
    fun dedupe(items: List<CatalogItem>): List<CatalogItem> {
        if (items.size < 2) {
            return items
        }
        val best = LinkedHashMap<String, CatalogItem>()
        for (item in items) {
            // Unkeyed items group by their own key.
            val group = key(item) ?: "item|${item.key}"
            val current = best[group]
            // Strict < keeps the earliest of equally ranked versions.
            if (current == null || rank(item) < rank(current)) {
                best[group] = item
            }
        }
        // When nothing merged, the input list itself is returned.
        if (best.size == items.size) {
            return items
        }
        return best.values.toList()
    }
}
