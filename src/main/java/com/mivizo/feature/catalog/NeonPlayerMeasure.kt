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
    /**
     * Stores the measured height in heightState, then shifts the content by offsetState. The
     * reported height is offset + height, floored at 0. For example, height 200 with offset -50
     * gives 150, and offset -300 gives 0. Fractional offsets are truncated toward zero.
     */
    override fun invoke(MeasureScope: MeasureScope, it: Measurable, This: Constraints): MeasureResult {
        val p = it.measure(This)
        heightState.intValue = p.height
        val d = offsetState.floatValue.toInt()
        return MeasureScope.layout(p.width, max(0, d + p.height), emptyMap(), PlaceAtOffset(d, 0, p))
    }
}
