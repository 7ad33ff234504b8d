/*
 * Passes the current memory-pressure level to the trailer host once any pressure has been counted.
 */
package com.mivizo.feature.catalog

suspend fun neonHomeMemoryPressure(trailerHost: TrailerPreviewHost) {
    if (MemoryPressure.count > 0) {
        trailerHost.onMemoryPressure(MemoryPressure.level)
    }
}
