package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Версии пускаем друг в друга: 4K↔1080↔TS. */
internal suspend fun versionItemsOf(item: CatalogItem, catalog: List<CatalogItem>): List<CatalogItem> = withContext(Dispatchers.Default) {
    // Without a version key there are no siblings, so the list is only the item.
    VersionGroups.key(item)?.let { key ->
        // Узкий набор кандидатов (родственные) — дедупом масок не трогаем.
        val root = HomeRows.displayTitle(item.title).trim().substringBefore(' ').take(24)
        // Same kind, with the title containing the first display word; an empty root skips the
        // title check.
        catalog.asSequence()
            .filter { it.kind == item.kind && (root.isEmpty() || it.title.contains(root, ignoreCase = true)) }
            .filter { VersionGroups.key(it) == key }
            .distinctBy { it.key }
            .sortedBy { it.title }
            .toList()
            .ifEmpty { listOf(item) }
    } ?: listOf(item)
}
