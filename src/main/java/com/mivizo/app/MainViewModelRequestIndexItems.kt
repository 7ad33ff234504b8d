package com.mivizo.app

import com.mivizo.core.CatalogItem
import com.mivizo.feature.catalog.HomeRows
import com.mivizo.feature.catalog.RequestCatalog

/** Group the catalog items by their normalized display title. */
fun MainViewModel.requestIndexItems(items: List<CatalogItem>): RequestCatalog.Index = items
    .asSequence()
    .filterNot { RequestCatalog.MARKS.containsMatchIn(HomeRows.displayTitle(it.title)) }
    .groupBy { RequestCatalog.norm(HomeRows.displayTitle(it.title)) }
    .let { RequestCatalog.Index(LinkedHashMap(it)) }
