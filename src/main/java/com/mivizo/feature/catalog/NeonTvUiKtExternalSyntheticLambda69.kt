/*
 * Reads a State on each call and applies its value to a graphics layer or turns it into an offset,
 * with classId picking the body. Most branches cast the receiver to GraphicsLayerScope and copy
 * the state's number into alpha, or into both scale axes. Branch 5 instead treats the receiver as
 * Density and the state as Dp and returns an IntOffset. The layer branches return Unit, which is
 * why the result type is Any.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset

class NeonTvUiKtExternalSyntheticLambda69(
    val state: State<*>,
    // Selects which of the merged lambda bodies runs.
    val classId: Int,
) : (Any?) -> Any {

    override fun invoke(receiver: Any?): Any {
        when (classId) {
            0 -> {
                val scope = receiver as GraphicsLayerScope
                // Casting through Number accepts a Float or Int state alike; giving both axes one
                // value keeps the scaling uniform, so 0.9 shrinks the layer to 90% on x and y.
                val floatValue = (state.value as Number).toFloat()
                scope.scaleX = floatValue
                scope.scaleY = floatValue
                return Unit
            }
            1 -> {
                val scope = receiver as GraphicsLayerScope
                // Branches 1 to 4, 8 and the default are the same alpha copy; a state of 0.5 draws
                // the layer half transparent.
                scope.alpha = (state.value as Number).toFloat()
                return Unit
            }
            2 -> {
                val scope = receiver as GraphicsLayerScope
                scope.alpha = (state.value as Number).toFloat()
                return Unit
            }
            3 -> {
                val scope = receiver as GraphicsLayerScope
                scope.alpha = (state.value as Number).toFloat()
                return Unit
            }
            4 -> {
                val scope = receiver as GraphicsLayerScope
                scope.alpha = (state.value as Number).toFloat()
                return Unit
            }
            5 -> {
                val density = receiver as Density
                // Sets only the vertical part: a state of 8.dp at density 2 gives IntOffset(0,
                // 16). The cast fails if the state holds anything but Dp.
                return IntOffset(0, with(density) { (state.value as Dp).roundToPx() })
            }
            6 -> {
                val scope = receiver as GraphicsLayerScope
                scope.alpha = (state.value as Number).toFloat()
                // Slides in from above as the progress goes from 0 to 1.
                val shift = -(1.0f - (state.value as Number).toFloat())
                // At progress 0.25 the shift is -0.75, so a layer 200 pixels tall moves up 150
                // pixels and draws at 25% alpha; at 1 it sits in place at full alpha.
                scope.translationY = scope.size.height * shift
                return Unit
            }
            7 -> {
                val scope = receiver as GraphicsLayerScope
                // Reads state.value once per axis, unlike branch 0, which reads it once for both.
                scope.scaleX = (state.value as Number).toFloat()
                scope.scaleY = (state.value as Number).toFloat()
                return Unit
            }
            8 -> {
                val scope = receiver as GraphicsLayerScope
                scope.alpha = (state.value as Number).toFloat()
                return Unit
            }
            else -> {
                val scope = receiver as GraphicsLayerScope
                scope.alpha = (state.value as Number).toFloat()
                return Unit
            }
        }
    }
}
