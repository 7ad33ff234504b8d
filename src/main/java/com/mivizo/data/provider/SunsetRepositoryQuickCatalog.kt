package com.mivizo.data.provider

import com.mivizo.core.Account
import com.mivizo.core.CatalogSnapshot

internal suspend fun SunsetRepository.quickCatalog(account: Account, keys: List<String>): CatalogSnapshot? {
    val baseKeys = keys.filterNot { it.startsWith("LIVE:") }.distinct()
    // Live keys are dropped because every stored live entry is loaded by range below anyway.
    if (baseKeys.isEmpty()) return null
    // Looked up in chunks to keep each query's bind arguments within SQLite's limit
    val entries = baseKeys.chunked(400).flatMap { dao.entries(account.id, it) }
    // Null when no requested entry is stored, even if live entries exist.
    if (entries.isEmpty()) return null
    // Every key starting with "LIVE:" sorts in ["LIVE:", "LIVE;")
    val liveEntries = dao.entriesRange(account.id, "LIVE:", "LIVE;")
    val categories = storedCategories(account)
    return CatalogSnapshot(categories, (liveEntries + entries).mapNotNull(StoredEntry::toItem), false)
}
