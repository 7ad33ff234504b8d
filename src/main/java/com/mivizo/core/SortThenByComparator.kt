package com.mivizo.core

/** Breaks ties of [primary] by lower-case name, among unranked live categories only. */
internal class SortThenByComparator(
    private val primary: Comparator<in Pair<Category, Int>>,
) : Comparator<Pair<Category, Int>> {
    /**
     * Ranked categories both get an empty key, so equal-ranked ones stay tied and only unranked
     * ones sort by name.
     */
    override fun compare(a: Pair<Category, Int>, b: Pair<Category, Int>): Int =
        primary.compare(a, b).takeIf { it != 0 } ?: compareValues(
            if (a.second == LiveCategoryOrder.UNRANKED) a.first.name.lowercase() else "",
            if (b.second == LiveCategoryOrder.UNRANKED) b.first.name.lowercase() else "",
        )
}

/** Breaks ties of [primary] by lower-case name, among movie categories outside every group. */
internal class MovieSortThenByComparator(
    private val primary: Comparator<in Pair<Category, Pair<Int, Int>>>,
) : Comparator<Pair<Category, Pair<Int, Int>>> {
    /**
     * Group 2 is the band rank() gives names that match no group.
     */
    override fun compare(a: Pair<Category, Pair<Int, Int>>, b: Pair<Category, Pair<Int, Int>>): Int =
        primary.compare(a, b).takeIf { it != 0 } ?: compareValues(
            if (a.second.first == 2) a.first.name.lowercase() else "",
            if (b.second.first == 2) b.first.name.lowercase() else "",
        )
}
