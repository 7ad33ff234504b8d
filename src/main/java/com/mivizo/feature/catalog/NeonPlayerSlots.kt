package com.mivizo.feature.catalog

/**
 * The multiview slot order after the open panels changed: a slot whose panel closed becomes
 * empty, the others keep their place, and a newly opened panel takes the slot asked for in
 * [hints] when that one is free, else the first empty slot, else a new slot at the end.
 */
internal fun reconcileMultiSlots(slots: List<String?>, keys: List<String>, hints: Map<String, Int>): List<String?> {
    val out = slots.map { slot -> slot?.takeIf { it in keys } }.toMutableList()
    for (key in keys) {
        if (key in out) continue
        val hint = hints[key]?.takeIf { it >= 0 }
        // A slot past the end (an empty cell of the grid) is reached by padding with empty slots.
        if (hint != null && hint >= out.size) {
            while (out.size < hint) out.add(null)
            out.add(key)
            continue
        }
        val free = hint?.takeIf { out[it] == null } ?: out.indexOfFirst { it == null }
        if (free >= 0) out[free] = key else out.add(key)
    }
    return out.dropLastWhile { it == null }
}

/** Category and row of the channel [key] in picker groups; the first row when it is not listed. */
internal fun List<Pair<String, List<com.mivizo.core.CatalogItem>>>.positionOf(key: String?): Pair<Int, Int> {
    forEachIndexed { tab, (_, items) ->
        val row = items.indexOfFirst { it.key == key }
        if (row >= 0) return tab to row
    }
    return 0 to 0
}
