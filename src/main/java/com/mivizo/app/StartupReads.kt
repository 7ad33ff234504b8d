package com.mivizo.app

import com.mivizo.core.WatchProgress

import com.mivizo.core.ProgressIndex

/**
 * Bundles favorites, progress and index into one value.
 */
data class StartupReads(
    val favorites: Set<String>,
    val progress: List<WatchProgress>,
    val index: ProgressIndex,
)
