/*
 * When trailers is null, calls stop(null) on trailerHost.
 */
package com.mivizo.feature.catalog

suspend fun neonHomeTrailerStop(trailers: TrailerPreviewHost?, trailerHost: TrailerPreviewHost) {
    if (trailers == null) {
        trailerHost.stop(null)
    }
}
