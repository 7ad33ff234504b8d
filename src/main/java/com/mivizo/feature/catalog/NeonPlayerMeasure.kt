/*
 * Measures the single child with the incoming constraints and publishes its height to heightState.
 * It then reports a layout shifted by offsetState, truncated to whole pixels, so -12.7 becomes
 * -12.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.Constraints
import kotlin.collections.emptyMap
import kotlin.math.max

private class NeonPlayerMeasure(
    private val heightState: MutableIntState,
    private val offsetState: MutableFloatState,
) : (MeasureScope, Measurable, Constraints) -> MeasureResult {
    override fun invoke(scope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
        val placeable = measurable.measure(constraints)
        heightState.intValue = placeable.height
        val offset = offsetState.floatValue.toInt()
        // Layout height is offset plus child height, floored at 0: a 200 px child at offset -50
        // reports 150, and at -300 reports 0.
        return scope.layout(placeable.width, max(0, offset + placeable.height), emptyMap(), PlaceAtOffset(offset, 0, placeable))
    }
}
