package com.mivizo.app

import com.mivizo.core.WatchProgress
import com.mivizo.feature.catalog.RequestTitle
import java.io.File

/**
 * Shared comparator; [kind] selects the ordering:
 * 0 by pair second value, 1 and others by file name, 2 by string length descending,
 * 3 and 5 by request state (arrived, rejected, pending), 4 by progress update time descending.
 */
class FilterComparator(private val kind: Int) : Comparator<Any?> {

    /**
     * Elements must match the type [kind] expects, or the cast throws ClassCastException.
     */
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        // compareValues puts a null second value before any number.
        0 -> compareValues((a as Pair<*, *>).second as Int?, (b as Pair<*, *>).second as Int?)
        1 -> compareValues((a as File).name, (b as File).name)
        // b and a are swapped to sort the longest string first.
        2 -> compareValues((b as String).length, (a as String).length)
        3 -> compareValues(requestRank(a as RequestTitle), requestRank(b as RequestTitle))
        4 -> compareValues((b as WatchProgress).updatedAtMs, (a as WatchProgress).updatedAtMs)
        5 -> compareValues(requestRank(a as RequestTitle), requestRank(b as RequestTitle))
        else -> compareValues((a as File).name, (b as File).name)
    }

    /**
     * If both flags are set, arrived wins.
     */
    private fun requestRank(title: RequestTitle): Int = when {
        title.arrived -> 0
        title.rejected -> 1
        else -> 2
    }
}
