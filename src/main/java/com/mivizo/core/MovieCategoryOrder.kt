/*
 * Ranks movie categories as a group and a position within it: premieres by how recently their
 * month passed, then named groups in list order, then unmatched names, with cam categories last.
 * recentPremiereIds reuses the premiere position to pick the newest premieres.
 */
package com.mivizo.core

internal object MovieCategoryOrder {
    /**
     * List index is the zero-based month; September accepts both spellings.
     */
    val MONTHS = listOf(
        "enero", "febrero", "marzo", "abril", "mayo", "junio", "julio", "agosto",
        "septiembre|setiembre", "octubre", "noviembre", "diciembre",
    ).map { Regex("\\b($it)\\b") }
    val PREMIERE = Regex("^\\s*estrenos?\\b")
    val GROUPS = listOf(
        "^by netflix", "^by disney", "^by marvel", "^by ",
        "^las m[aá]s vistas", "^mejor(es)? calificad",
        "^acci[oó]n", "^drama", "^comedia", "^suspenso|^thriller", "^terror",
        "^crimen", "^aventura", "^romance|^rom[aá]ntic", "ficci[oó]n", "^fantas[ií]a",
        "^animaci[oó]n", "^infantil", "^familiar", "^anime",
        "^cine mexicano", "^documental", "^guerra", "^western", "^historia",
        "^oldies", "ganadoras? de(l)? oscar|^oscar", "^sagas?",
        "^4k",
        "^english movies", "^english kids",
        "^conciertos?",
        "navidad", "^religi",
    ).map { Regex(it) }
    val LAST = Regex("\\bcam\\b")

    /** Group and position within it: premieres first, by months since
     *  [currentMonth]; undated premieres end that group. */
    fun rank(name: String, currentMonth: Int): Pair<Int, Int> {
        if (PREMIERE.containsMatchIn(name)) {
            val month = MONTHS.indexOfFirst { it.containsMatchIn(name) }
            return 0 to when {
                month < 0 -> 12
                else -> (currentMonth - 1 - month + 12) % 12
            }
        }
        // Checked after premieres, so a premiere naming cam stays in group 0.
        if (LAST.containsMatchIn(name)) return 3 to 0
        val index = GROUPS.indexOfFirst { it.containsMatchIn(name) }
        // The first matching pattern wins, so specific patterns must precede broader ones like
        // ^by.
        return (if (index < 0) 2 else 1) to if (index < 0) 0 else index
    }

    /**
     * Keeps the three premieres with the smallest month distance.
     */
    fun recentPremiereIds(currentMonth: Int, categories: List<Category>): Set<String> {
        return categories
            .asSequence()
            .filter { PREMIERE.containsMatchIn(it.name) }
            .sortedWith(RecentPremiereComparator(currentMonth))
            .take(3)
            .mapTo(mutableSetOf(), Category::id)
    }
}
