package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/** The current and the previous channel, kept for recall. */
var recallCurrent: ChannelRecall? = null
var recallPrevious: ChannelRecall? = null

/** The remembered picture fit. */
var rememberedFit = false

/** When the sleep timer stops playback, and the durations it offers. */
var sleepDeadline = 0L
val SLEEP_MINUTES = listOf(15, 30, 60, 90, 120)

/** The remembered multi-view layout and picture mode. */
var rememberedLayout = MultiLayout.TopBigBottomTwo
var rememberedPicture = PictureMode.ORIGINAL

/** Half the grid gutter, in dp. */
val MULTI_GAP_HALF = 1.5.dp

/**
 * Lays the multi-view cells at their rects on a black background. Each cell
 * gets its own box, filled by [content] with the cell's index and rect.
 */
@Composable
fun MultiGrid(
    list: List<CellRect>,
    names: List<String?>,
    modifier: Modifier,
    content: @Composable (Int, CellRect) -> Unit,
) {
    val root = modifier.background(Color.Black)
    // The policy is rebuilt only when the rect list changes.
    val policy = remember(list) { MultiGridPolicy(list) }
    // Each cell is keyed by its name so its content follows it; unnamed cells
    // fall back to a key for their slot.
    Layout(
        modifier = root,
        measurePolicy = policy,
        content = {
            list.forEachIndexed { i, cr ->
                val name = names.getOrNull(i) ?: "slot$i"
                key(name) {
                    Box(contentAlignment = Alignment.TopStart) { content(i, cr) }
                }
            }
        },
    )
}

private class MultiGridPolicy(private val rects: List<CellRect>) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val w = constraints.maxWidth
        val h = constraints.maxHeight
        // Each cell loses half the gutter on every side, so two neighbours are a full gutter apart
        // and the outer edges keep half.
        val gap = MULTI_GAP_HALF.roundToPx()
        // Measurables map to rects by index, so there must be at least one rect per measurable;
        // MultiGrid emits exactly one box per rect.
        val placeables = measurables.mapIndexed { i, m ->
            val c = rects[i]
            // Round each edge rather than each size, so neighbouring cells
            // share the same boundary before the gutter is taken off.
            val left = (c.x * w).roundToInt() + gap
            val top = (c.y * h).roundToInt() + gap
            val right = ((c.x + c.w) * w).roundToInt() - gap
            val bottom = ((c.y + c.h) * h).roundToInt() - gap
            // A cell narrower than two half-gaps would go negative, and fixed constraints reject
            // negative sizes, so it is clamped to zero.
            val placeable = m.measure(
                Constraints.fixed(
                    (right - left).coerceAtLeast(0),
                    (bottom - top).coerceAtLeast(0),
                ),
            )
            Triple(left, top, placeable)
        }
        return layout(w, h) {
            placeables.forEach { (x, y, placeable) ->
                placeable.place(x, y)
            }
        }
    }
}
