package com.mivizo.core

data class CatalogSnapshot(
    val categories: List<Category>,
    val items: List<CatalogItem>,
    /** A seeded demo library, not a provider catalog. */
    val isDemo: Boolean = false,
)
