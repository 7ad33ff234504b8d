/*
 * Releases the trailer preview host when the Compose effect returning this result is disposed.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.DisposableEffectResult

internal class TrailerPreviewDisposable(
    private val trailerHost: TrailerPreviewHost,
) : DisposableEffectResult { override fun dispose() = trailerHost.release() }
