/*
 * Measures three children by index, home logo, score text and away logo, so at least three
 * measurables in that order are required. The text is measured unconstrained first, the logo size
 * is then picked from the room it leaves, and the text is drawn scaled through a graphics layer
 * instead of being remeasured.
 */
package com.mivizo.feature.catalog

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times
import kotlin.math.max
import kotlin.math.roundToInt

// Lays out home logo, score text and away logo in a row; logos shrink down to 60% before the text is scaled.
class VersusScoreMeasurePolicy(val logoHeight: Dp) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // With logoHeight 50dp at density 1 the largest logo box is 54px.
        val sideMax = (1.08f * logoHeight).toPx()
        val text = measurables[1].measure(Constraints())

        // Unbounded width falls back to the natural size: the text, two full logos and two gaps of
        // 0.22 logoHeight.
        val width = if (constraints.hasBoundedWidth) constraints.maxWidth else ((text.width + (sideMax * 2.0f)) + ((0.22f * logoHeight).toPx() * 2.0f)).roundToInt()
        val height = if (constraints.hasBoundedHeight) constraints.maxHeight else maxOf(sideMax.roundToInt(), text.height)

        val widthF = width.toFloat()
        val totalWidth = text.width.toFloat()
        val minPad = (0.06f * logoHeight).toPx()
        val brandGap = (0.22f * logoHeight).toPx()
        val textRoom = (widthF - totalWidth) - (minPad * 2.0f)
        val sideMin = (sideMax * 0.6f)
        // Example with width 300px, text 200px and minPad 3px: textRoom is 94, half is 47, which
        // lies inside 32.4 to 54, so side is 47.
        val side = (textRoom / 2.0f).coerceIn(sideMin, sideMax)

        val middleWidth = widthF - (side * 2.0f)
        // Continuing the example, the middle is 206px, and 206 minus 6 is 200, so the scale stays
        // 1.
        val textScale = if (totalWidth <= 0.0f) 1.0f else ((middleWidth - (minPad * 2.0f)).coerceAtLeast(0.0f) / totalWidth).coerceAtMost(1.0f)
        val slack = (middleWidth - (totalWidth * textScale) - (minPad * 2.0f)).coerceAtLeast(0.0f)

        // The gap grows by a quarter of the leftover space, held between minPad and 0.22
        // logoHeight; in the example slack is 0, so the gap is 3px.
        val gap = (minPad + (slack / 4.0f)).coerceIn(minPad, max(minPad, brandGap))
        val fit = ScoreFit(side, textScale, gap)

        val sideSize = if (side.roundToInt() < 0) 0 else side.roundToInt()
        val homePlaceable = measurables[0].measure(Constraints.fixed(sideSize, sideSize))
        val awayPlaceable = measurables[2].measure(Constraints.fixed(sideSize, sideSize))
        val textPlaceable = text
        val textWidth = (textPlaceable.width * textScale).roundToInt()
        val brandGapPx = gap.roundToInt()
        val totalContentWidth = (sideSize * 2) + textWidth + (brandGapPx * 2)
        // Goes negative when the content is wider than the layout, pushing the group past the left
        // edge.
        val groupLeft = (width - totalContentWidth) / 2
        val groupTop = (height - sideSize) / 2
        val awayLeft = groupLeft + sideSize + brandGapPx + textWidth + brandGapPx

        return layout(width, height) {
            homePlaceable.place(groupLeft, groupTop)
            val textLeft = groupLeft + sideSize + brandGapPx
            // The placeable keeps its unscaled width, and layer scaling pivots on its center, so
            // the offset of half the width difference lands the scaled text between the logos.
            textPlaceable.placeWithLayer(textLeft + (textWidth - textPlaceable.width) / 2, (height - textPlaceable.height) / 2) {
                scaleX = fit.scale
                scaleY = fit.scale
            }
            awayPlaceable.place(awayLeft, groupTop)
        }
    }
}
