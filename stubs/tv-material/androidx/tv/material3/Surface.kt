// Stand-in for androidx.tv:tv-material, which no registry serves (README): only what the app calls.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A border drawn [inset] inside the surface's edge, in [shape]. */
@Immutable
class Border(val border: BorderStroke, val inset: Dp = 0.dp, val shape: Shape = RectangleShape)

/** A coloured shadow of [elevation] around the surface. */
@Immutable
class Glow(val elevationColor: Color, val elevation: Dp)

@Immutable
class ClickableSurfaceShape(
    val shape: Shape,
    val focusedShape: Shape,
    val pressedShape: Shape,
    val disabledShape: Shape,
    val focusedDisabledShape: Shape,
)

@Immutable
class ClickableSurfaceColors(
    val containerColor: Color,
    val contentColor: Color,
    val focusedContainerColor: Color,
    val focusedContentColor: Color,
    val pressedContainerColor: Color,
    val pressedContentColor: Color,
    val disabledContainerColor: Color,
    val disabledContentColor: Color,
)

@Immutable
class ClickableSurfaceScale(
    val scale: Float,
    val focusedScale: Float,
    val pressedScale: Float,
    val disabledScale: Float,
    val focusedDisabledScale: Float,
)

@Immutable
class ClickableSurfaceBorder(
    val border: Border,
    val focusedBorder: Border,
    val pressedBorder: Border,
    val disabledBorder: Border,
    val focusedDisabledBorder: Border,
)

@Immutable
class ClickableSurfaceGlow(val glow: Glow, val focusedGlow: Glow, val pressedGlow: Glow)

/**
 * A focusable, clickable surface for D-pad navigation: OK/Enter clicks it, and its shape, colours,
 * scale, border and glow follow its state (disabled, pressed, focused or at rest).
 * [tonalElevation] is taken but not drawn: the colours are drawn as given.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    tonalElevation: Dp = 0.dp,
    shape: ClickableSurfaceShape,
    colors: ClickableSurfaceColors,
    scale: ClickableSurfaceScale,
    border: ClickableSurfaceBorder,
    glow: ClickableSurfaceGlow,
    interactionSource: MutableInteractionSource? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val pressed by source.collectIsPressedAsState()
    fun <T> pick(rest: T, focus: T, press: T, disabled: T, focusDisabled: T): T = when {
        // With enabled false, combinedClickable also keeps the box from taking focus, so this
        // focused-disabled case comes up only when a shared interactionSource gets a focus
        // interaction from another modifier; the library's Surface stays focusable while disabled
        // and reaches this case by itself.
        !enabled -> if (focused) focusDisabled else disabled
        pressed -> press
        focused -> focus
        else -> rest
    }
    val surfaceShape = pick(shape.shape, shape.focusedShape, shape.pressedShape, shape.disabledShape, shape.focusedDisabledShape)
    val container = pick(colors.containerColor, colors.focusedContainerColor, colors.pressedContainerColor, colors.disabledContainerColor, colors.disabledContainerColor)
    val tint = pick(colors.contentColor, colors.focusedContentColor, colors.pressedContentColor, colors.disabledContentColor, colors.disabledContentColor)
    val size = pick(scale.scale, scale.focusedScale, scale.pressedScale, scale.disabledScale, scale.focusedDisabledScale)
    val edge = pick(border.border, border.focusedBorder, border.pressedBorder, border.disabledBorder, border.focusedDisabledBorder)
    val halo = pick(glow.glow, glow.focusedGlow, glow.pressedGlow, glow.glow, glow.glow)
    Box(
        modifier
            .graphicsLayer { scaleX = size; scaleY = size }
            .shadow(halo.elevation, surfaceShape, ambientColor = halo.elevationColor, spotColor = halo.elevationColor)
            .background(container, surfaceShape)
            .clip(surfaceShape)
            .combinedClickable(interactionSource = source, indication = null, enabled = enabled, onLongClick = onLongClick, onClick = onClick),
        propagateMinConstraints = true,
    ) {
        CompositionLocalProvider(LocalContentColor provides tint) { content() }
        // Drawn over the content, as the library draws it.
        if (edge.border.width > 0.dp) {
            Box(Modifier.matchParentSize().padding(edge.inset.coerceAtLeast(0.dp)).border(edge.border, edge.shape))
        }
    }
}
