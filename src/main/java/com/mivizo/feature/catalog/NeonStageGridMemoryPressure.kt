package com.mivizo.feature.catalog

/**
 * Forwards the current memory pressure level to the trailer host while the
 * pressure count is positive.
 */
internal suspend fun reportMemoryPressure(
    trailerHost: TrailerPreviewHost,
) {
    // Nothing is forwarded while the count is zero or below.
    if (MemoryPressure.count > 0) {
        trailerHost.onMemoryPressure(
            MemoryPressure.level,
        )
    }
}
