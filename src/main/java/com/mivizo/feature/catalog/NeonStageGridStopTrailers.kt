package com.mivizo.feature.catalog

/**
 * Stops the trailer host when no trailer host is supplied.
 */
internal suspend fun stopTrailersIfUnset(
    trailers: TrailerPreviewHost?,
    trailerHost: TrailerPreviewHost,
) {
    // Does nothing when a host is given; otherwise stops the fallback host with no argument.
    if (trailers == null) trailerHost.stop(null)
}
