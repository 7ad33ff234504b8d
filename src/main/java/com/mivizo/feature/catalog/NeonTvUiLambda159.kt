/*
 * Supplies a layout measure block that lets a child draw past its parent's width. The child is
 * measured at an exact width equal to the incoming max width plus a fixed padding, while the
 * layout reports only the incoming max width and the child's height. variant picks the padding,
 * 96.dp for 0 and 44.dp for any other value. The child is placed at the origin, so the extra width
 * spills past the end edge in either layout direction.
 */
package com.mivizo.feature.catalog

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

class NeonTvUiLambda159(
    val variant: Int,
) : Function3<MeasureScope, Measurable, Constraints, MeasureResult> {
    override fun invoke(
        measureScope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        // Every value other than 0 takes the 44.dp path. Example at density 2 with maxWidth 1000:
        // 96.dp rounds to 192 px, so the child is measured at exactly 1192 px wide and the layout
        // still reports 1000.
        when (variant) {
            0 ->
                {
                    val measurePx =
                        with(measureScope) { 96.dp.roundToPx() }

                    // measure wider than the incoming max width by the extra padding
                    val glowSize =
                        constraints.maxWidth + measurePx
                    // Setting minWidth to the same widened value as maxWidth forces the child to
                    // take exactly that width. The height bounds are copied unchanged from the
                    // incoming constraints.
                    val measurable2 =
                        measurable.measure(
                            constraints.copy(
                                minWidth = glowSize,
                                maxWidth = constraints.maxWidth + measurePx,
                            ),
                        )

                    // the layout itself only reports the incoming max width
                    val width = constraints.maxWidth

                    // Reporting the child's measured height keeps the layout as tall as the child,
                    // which already lies within the incoming height bounds.
                    val layoutResult =
                        measureScope.layout(width, measurable2.height, emptyMap()) {
                            measurable2.placeRelative(0, 0)
                        }

                    return layoutResult
                }
            // Same steps as the 0 branch but with 44.dp. At density 2 that is 88 px, so a 1000 px
            // max width yields a 1088 px child.
            1 ->
                {
                    val measurePx =
                        with(measureScope) { 44.dp.roundToPx() }

                    // measure wider than the incoming max width by the extra padding
                    val glowSize =
                        constraints.maxWidth + measurePx
                    val measurable2 =
                        measurable.measure(
                            constraints.copy(
                                minWidth = glowSize,
                                maxWidth = constraints.maxWidth + measurePx,
                            ),
                        )

                    // the layout itself only reports the incoming max width
                    val width2 = constraints.maxWidth

                    val layoutResult2 =
                        measureScope.layout(width2, measurable2.height, emptyMap()) {
                            measurable2.placeRelative(0, 0)
                        }

                    return layoutResult2
                }
            else ->
                {
                    val measurePx2 =
                        with(measureScope) { 44.dp.roundToPx() }

                    // measure wider than the incoming max width by the extra padding
                    val glowSize2 =
                        constraints.maxWidth + measurePx2
                    val measurable3 =
                        measurable.measure(
                            constraints.copy(
                                minWidth = glowSize2,
                                maxWidth = constraints.maxWidth + measurePx2,
                            ),
                        )

                    // the layout itself only reports the incoming max width
                    val width3 = constraints.maxWidth

                    val layoutResult3 =
                        measureScope.layout(width3, measurable3.height, emptyMap()) {
                            measurable3.placeRelative(0, 0)
                        }

                    return layoutResult3
                }
        }
    }
}
