package com.mivizo.feature.catalog

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec

// Sin auto-scroll de bringIntoView: la distancia a desplazar siempre es 0.
@OptIn(ExperimentalFoundationApi::class)
private class NoBringScroll : BringIntoViewSpec {
    /**
     * Offset and sizes are ignored, so focus moves never scroll the container.
     */
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float = 0f
}
