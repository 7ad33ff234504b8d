/*
 * Draws one of two effects, picked by which constructor overload was used. (Float, Long) gives id
 * 0, a gradient overlay from a top offset down to the bottom of the node. (Long, Float) gives id
 * 1, a rounded track with a gradient bar. f$0 is the offset or the progress, and f$1 is the color
 * as a packed Long.
 */
package com.mivizo.feature.catalog

import androidx.collection.internal.Lock
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.media3.ui.HtmlUtils
import androidx.room.CoroutinesRoom
import androidx.room.Room
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`

import coil.util._Collections

public class `NeonTvUiKt$$ExternalSyntheticLambda9` : Function1<Any?, Any?> {
    @JvmField public val `$r8$classId`: Int
    @JvmField public val `f$0`: Float
    @JvmField public val `f$1`: Long

    public constructor(f: Float, j: Long) {
        this.`$r8$classId` = 0
        this.`f$0` = f
        this.`f$1` = j
    }

    public constructor(j: Long, f: Float) {
        this.`$r8$classId` = 1
        this.`f$1` = j
        this.`f$0` = f
    }

    override fun invoke(obj: Any?): Any? {
        when (this.`$r8$classId`) {
            0 -> {
                // Fades the content below the given offset into the color.
                val scope = obj as LayoutNodeDrawScope
                // Content is drawn first so the gradient lies over it.
                scope.drawContent()
                val topPx = scope.toPx_0680j_4(this.`f$0`)
                val canvasDrawScope: DrawScope = scope.canvasDrawScope
                // When the offset is at or below the bottom, no area remains and nothing is drawn;
                // for example, an offset of 300px on a 300px-tall node draws no overlay.
                if (topPx < Size.getHeight_impl(canvasDrawScope.getSize_NH_jbRc())) {
                    val color = this.`f$1`
                    // The two stops use the color copied with 0.15 and 0.85, at the start and end
                    // of the gradient.
                    val pairs = arrayOf(
                            Pair(0.0f, Color(Color.`copy_wmQWz5c$default`(0.15f, color))),
                            Pair(1.0f, Color(Color.`copy_wmQWz5c$default`(0.85f, color))))
                    // The rect starts at (0, offset) and measures width by height minus offset; a
                    // 1000 by 600 node with offset 200 gets a 1000 by 400 rect, and the gradient
                    // runs over the same span.
                    DrawScope.`drawRect_AsUm42w$default`(scope,
                            Lock.`verticalGradient_8A_3gB4$default_2`(pairs, topPx,
                                    Size.getHeight_impl(canvasDrawScope.getSize_NH_jbRc()), 8),
                            HtmlUtils.Offset(0.0f, topPx),
                            CoroutinesRoom.Size(Size.getWidth_impl(canvasDrawScope.getSize_NH_jbRc()),
                                    Size.getHeight_impl(canvasDrawScope.getSize_NH_jbRc()) - topPx), 0.0f, null, 0,
                            120)
                }
            }
            else -> {
                // Rounded track with a cyan-to-magenta bar filled up to the given width.
                val scope = obj as DrawScope
                // A corner radius of half the height makes both ends fully round; a height of 8
                // gives a radius of 4.
                val radius = Size.getHeight_impl(scope.getSize_NH_jbRc()) / 2.0f
                val cornerRadius = Room.CornerRadius(radius, radius)
                // The track is drawn first, in f$1, over the full size, so the bar sits on top of
                // it.
                DrawScope.`drawRoundRect_u_Aw5IA$default`(scope, this.`f$1`, 0L, 0L, cornerRadius, null, 246)
                val progress = this.`f$0`
                // Progress of zero or below skips the bar and leaves only the track.
                if (progress > 0.0f) {
                    // The bar width is the value m returns for progress, clamped to at least the
                    // height and at most the width; with height 8 and width 200, a value of 3
                    // becomes 8 and 250 becomes 200. The gradient spans the full width, so a short
                    // bar shows only its cyan end.
                    DrawScope.`drawRoundRect_ZuiqVtQ$default`(scope,
                            Lock.`horizontalGradient_8A_3gB4$default`(listOf(Color(NeonThemeKt.NCyan),
                                    Color(NeonThemeKt.NMagenta)), Size.getWidth_impl(scope.getSize_NH_jbRc()), 8), 0L,
                            CoroutinesRoom.Size(_Collections.coerceAtMost(_Collections.coerceAtLeast(`NetworkType$EnumUnboxingLocalUtility`.m(scope,
                                    progress), Size.getHeight_impl(scope.getSize_NH_jbRc())),
                                    Size.getWidth_impl(scope.getSize_NH_jbRc())),
                                    Size.getHeight_impl(scope.getSize_NH_jbRc())), cornerRadius, null, 242)
                }
            }
        }
        return Unit
    }
}
