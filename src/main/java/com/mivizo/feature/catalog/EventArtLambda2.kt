/*
 * Applies one boolean to whichever modifier receiver the kind selects: a DrawScope gets a beam, a
 * graphics layer gets its alpha, a semantics block gets selected state and the tab role, and focus
 * properties get canFocus. Kind and active are fixed per instance, and invoke casts its argument
 * to the receiver type its kind expects, so handing a kind the wrong receiver throws
 * ClassCastException.
 */
package com.mivizo.feature.catalog

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected

// Shared modifier block; kind picks which receiver is configured from the single flag.
class EventArtLambda2(val kind: Int, val active: Boolean) : (Any?) -> Unit {
    override fun invoke(target: Any?) {
        when (kind) {
            0 -> {
                val drawScope = target as DrawScope
                // Slanted light beam behind the active item.
                if (active) {
                    val w = drawScope.size.width
                    val h = drawScope.size.height
                    // The shape leans left as it goes down: for width 100 and height 50 the
                    // corners are (47,0), (60,0), (53,50) and (40,50), so the top edge sits 7px
                    // right of the bottom edge.
                    val beam = Path().apply {
                        moveTo(w * 0.47f, 0.0f)
                        lineTo(w * 0.6f, 0.0f)
                        lineTo(w * 0.53f, h)
                        lineTo(w * 0.4f, h)
                        close()
                    }
                    // Alpha fades from 0.42 at the top to 0.1 at the bottom, and an inactive item
                    // gets no beam at all.
                    drawScope.drawPath(beam, Brush.verticalGradient(listOf(EVENT_BEAM.copy(alpha = 0.42f), EVENT_BEAM.copy(alpha = 0.1f))))
                }
            }
            1 -> {
                val layer = target as ReusableGraphicsLayerScope
                // Fully visible when active and fully transparent otherwise; kinds 2, 10 and 11
                // behave the same way.
                layer.alpha = if (active) 1.0f else 0.0f
            }
            2 -> {
                val layer = target as ReusableGraphicsLayerScope
                layer.alpha = if (active) 1.0f else 0.0f
            }
            3 -> {
                val semantics = target as SemanticsConfiguration
                // Marks the element selected and gives it the tab role; kinds 4 to 8, 12 and any
                // unlisted kind do the same.
                semantics.selected = active
                semantics.role = Role.Tab
            }
            4 -> {
                val semantics = target as SemanticsConfiguration
                semantics.selected = active
                semantics.role = Role.Tab
            }
            5 -> {
                val semantics = target as SemanticsConfiguration
                semantics.selected = active
                semantics.role = Role.Tab
            }
            6 -> {
                val semantics = target as SemanticsConfiguration
                semantics.selected = active
                semantics.role = Role.Tab
            }
            7 -> {
                val semantics = target as SemanticsConfiguration
                semantics.selected = active
                semantics.role = Role.Tab
            }
            8 -> {
                val semantics = target as SemanticsConfiguration
                semantics.selected = active
                semantics.role = Role.Tab
            }
            9 -> {
                val focus = target as FocusProperties
                // An inactive element cannot take focus, so focus moves past it.
                focus.canFocus = active
            }
            10 -> {
                val layer = target as ReusableGraphicsLayerScope
                layer.alpha = if (active) 1.0f else 0.0f
            }
            11 -> {
                val layer = target as ReusableGraphicsLayerScope
                layer.alpha = if (active) 1.0f else 0.0f
            }
            12 -> {
                val semantics = target as SemanticsConfiguration
                semantics.selected = active
                semantics.role = Role.Tab
            }
            13 -> {
                val layer = target as ReusableGraphicsLayerScope
                // Unlike the other layer kinds, an inactive element stays at 70% opacity instead
                // of vanishing, and offscreen compositing renders the content into its own buffer
                // before that alpha is applied, so overlapping children fade as one image.
                layer.alpha = if (active) 1.0f else 0.7f
                layer.compositingStrategy = CompositingStrategy.Offscreen
            }
            else -> {
                // Unlisted kinds fall back to the semantics case, so they must be handed a
                // SemanticsConfiguration.
                val semantics = target as SemanticsConfiguration
                semantics.selected = active
                semantics.role = Role.Tab
            }
        }
    }
}
