/*
 * Orders categories only by premiere month distance from MovieCategoryOrder.rank, so undated
 * premieres sort last.
 */
package com.mivizo.core

internal class RecentPremiereComparator(private val currentMonth: Int) : Comparator<Category> {
    override fun compare(a: Category, b: Category): Int =
        compareValues(
            MovieCategoryOrder.rank(a.name, currentMonth).second,
            MovieCategoryOrder.rank(b.name, currentMonth).second,
        )
}
