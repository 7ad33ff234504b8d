/*
 * Places each child in a rectangle given as fractions of the panel and measures it at exactly that
 * size. All children are measured first, each paired with an offset, and then placed in one layout
 * that fills the maximum constraints. A child whose index has no cell covers the whole panel at
 * the origin.
 */
package com.mivizo.feature.catalog

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset

import kotlin.math.roundToInt

/**
 * 按面板归一化坐标直接摆放子项；不贴边的一侧各让出半个间隙。
 */
internal class MultiGridMeasurePolicy(
    private val cells: List<CellRect>
) : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        val width = constraints.maxWidth
        val height = constraints.maxHeight
        val halfGap = MULTI_GAP_HALF.roundToPx()

        val placements = measurables.mapIndexed { index, measurable ->
            val cell = cells.getOrNull(index)
            if (cell == null) {
                val full = measurable.measureAtSize(width, height)
                full to IntOffset.Zero
            } else {
                // Example: width 1000, cell x 0.5 w 0.5 and halfGap 4 px give raw 500..1000; the
                // left side is inner, so it moves to 504, while the right lies on the border and
                // stays at 1000, leaving 496 px.
                val rawLeft = (width * cell.x).roundToInt()
                val rawTop = (height * cell.y).roundToInt()
                val rawRight = (width * (cell.x + cell.w)).roundToInt()
                val rawBottom = (height * (cell.y + cell.h)).roundToInt()

                // A flag is true when that side lies inside the panel, and the epsilon keeps float
                // error near 0 or 1 from counting as inner; neighbours each lose half a gap, so
                // they end one full gap apart.
                val leftEdge = cell.x > ASPECT_EPSILON
                val topEdge = cell.y > ASPECT_EPSILON
                val rightEdge = cell.x + cell.w < 1f - ASPECT_EPSILON
                val bottomEdge = cell.y + cell.h < 1f - ASPECT_EPSILON

                val finalLeft = if (leftEdge) rawLeft + halfGap else rawLeft
                val finalTop = if (topEdge) rawTop + halfGap else rawTop
                val finalRight = if (rightEdge) rawRight - halfGap else rawRight
                val finalBottom = if (bottomEdge) rawBottom - halfGap else rawBottom

                // Clamped because Constraints.fixed rejects negative sizes, which a cell thinner
                // than the gap would produce.
                val cellWidth = (finalRight - finalLeft).coerceAtLeast(0)
                val cellHeight = (finalBottom - finalTop).coerceAtLeast(0)

                measurable.measureAtSize(cellWidth, cellHeight) to
                    IntOffset(finalLeft, finalTop)
            }
        }

        return layout(width, height) {
            placements.forEach { (placeable, offset) ->
                placeable.placeRelative(offset)
            }
        }
    }

    /**
     * 以固定的 [width] × [height] 测量子项。
     */
    private fun Measurable.measureAtSize(width: Int, height: Int): Placeable {
        return measure(Constraints.fixed(width, height))
    }

    companion object {
        private const val ASPECT_EPSILON = 0.001f
    }
}
