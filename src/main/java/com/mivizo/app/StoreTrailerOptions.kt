package com.mivizo.app

import com.mivizo.core.CatalogItem

// Caches trailer ids per item; past 48 entries the oldest one is dropped.
internal fun MainViewModel.storeTrailerOptions(item: CatalogItem, ids: List<String>) {
    // Re-storing an existing key leaves the size unchanged, so nothing evicts.
    trailerOptions[item.key] = ids
    if (trailerOptions.size > 48) trailerOptions.remove(trailerOptions.keys.first())
}
