package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

/** Heavy pure scoring — runs on [Dispatchers.Default]. */
internal fun liveSearchMatches(index: List<Pair<String, CatalogItem>>, q: String): List<CatalogItem> =
    index.asSequence()
        .filter { (hay, s) ->
            (q.length > 60 || hay.contains(q)) && s.categoryId != "__trailers__" && q.all { it in hay }
        }
        .take(400)
        .toList()
        .sortedWith(searchRank(q))
        .take(80)
        .map { it.second }
