package com.mivizo.app

import com.mivizo.core.ProgressIndex

/**
 * Bundles favorites, progress, saved playback and index into one value.
 */
data class StartupReads(
    val favorites: Set<ItemId>,
    val progress: List<PlaybackProgress>,
    val saved: List<SavedPlayback>,
    val index: ProgressIndex,
)
