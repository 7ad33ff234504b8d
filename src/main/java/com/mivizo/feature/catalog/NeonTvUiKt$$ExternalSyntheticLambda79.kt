/*
 * Serves three callbacks chosen by $r8$classId. Id 0 draws a focus ring around a shape after the
 * node's content, id 1 sets a content description and a live-region mode, and any other id sets a
 * state description. f$0 is a flag that invoke reads as 1 or 0. f$1 holds either the Shape or the
 * String that the chosen branch casts it to.
 */
package com.mivizo.feature.catalog

import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertiesKt

public class `NeonTvUiKt$$ExternalSyntheticLambda79` : Function1<Any?, Any?> {
    @JvmField public val `$r8$classId`: Int
    @JvmField public val `f$0`: Boolean
    @JvmField public val `f$1`: Any?

    public constructor(i: Int, obj: Any?, z: Boolean) {
        // Because the caller chooses the id, obj has to match the type that id's branch casts f$1
        // to, or invoke throws.
        this.`$r8$classId` = i
        this.`f$0` = z
        this.`f$1` = obj
    }

    /**
     * This overload always gives id 1, so the string becomes the content description.
     */
    public constructor(str: String, z: Boolean) {
        this.`$r8$classId` = 1
        this.`f$1` = str
        this.`f$0` = z
    }

    override fun invoke(obj: Any?): Any? {
        val unit = Unit
        val obj1 = this.`f$1`
        // Branch 0 and the last branch test the 0 or 1 value, while branch 1 passes it straight to
        // LiveRegionMode.
        val i = if (this.`f$0`) 1 else 0
        when (this.`$r8$classId`) {
            0 -> {
                // Focus ring: a dark outer stroke with the cyan ring drawn over it.
                val scope = obj as LayoutNodeDrawScope
                // Content is drawn first so that both ring strokes land on top of it; with the
                // flag off, only the content is drawn.
                scope.drawContent()
                if (i != 0) {
                    val ringPx = scope.toPx_0680j_4(NeonTvUiKt.FOCUS_RING)
                    val f = 2f
                    val borderPx = scope.toPx_0680j_4(f)
                    val size = scope.canvasDrawScope.getSize_NH_jbRc()
                    val layoutDirection = scope.layoutDirection
                    val outline = (obj1 as Shape).createOutline_Pq9zytI(size, layoutDirection, scope)
                    // Both strokes are twice their pixel width, so with ringPx 3 and borderPx 2
                    // the dark stroke is 10 wide and the cyan one is 6, which leaves a dark band
                    // showing beyond the cyan.
                    ColorKt.`drawOutline_wDX37Ww$default`(scope, outline, NeonThemeKt.NInk,
                            Stroke((borderPx + ringPx) * f, 0.0f, 0, 0, 30), 52)
                    ColorKt.`drawOutline_wDX37Ww$default`(scope, outline, NeonThemeKt.NCyan,
                            Stroke(ringPx * f, 0.0f, 0, 0, 30), 52)
                }
            }
            1 -> {
                val configuration = obj as SemanticsConfiguration
                SemanticsPropertiesKt.setContentDescription(configuration, obj1 as String)
                val key = SemanticsProperties.LiveRegion
                // The flag's raw 0 or 1 becomes the LiveRegionMode value, so the flag picks
                // between the two modes.
                key.setValue(configuration, LiveRegionMode(i))
            }
            else -> {
                val configuration = obj as SemanticsConfiguration
                // When the flag is false, nothing is written to the configuration.
                if (i != 0) {
                    val key = SemanticsProperties.StateDescription
                    key.setValue(configuration, obj1 as String)
                }
            }
        }
        return unit
    }
}
