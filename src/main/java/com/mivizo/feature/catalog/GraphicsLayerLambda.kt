/*
 * Moves a graphics layer vertically by the gap between a Dp read from state and a fixed offset,
 * turned into pixels.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Dp
import kotlin.jvm.functions.Function1

class GraphicsLayerLambda(
        private val state: State<Any?>,
        private val offset: Float
) : Function1<Any?, Unit> {
    override fun invoke(graphicsLayer: Any?) {
        // For example, state 30.dp, offset 10 and density 2 give a translationY of 40 pixels.
        val value = state.value as Dp
        (graphicsLayer as GraphicsLayerScope).translationY =
                graphicsLayer.density * (value.value - offset)
    }
}
