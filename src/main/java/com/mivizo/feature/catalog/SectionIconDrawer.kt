/*
 * Draws a line-art icon for a section into a canvas of any size, placing every point as a fraction
 * of the canvas width and height so the shape scales with it. The section's ordinal picks the
 * shape: 0 gives a house, 1 a screen on a stand, 5 a heart, and every other ordinal a framed play
 * triangle, with an extra top bar only for SERIES. Outlines share one 1.8 dp stroke, recomputed in
 * pixels on each draw so it follows the current density.
 */
package com.mivizo.feature.catalog

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal class SectionIconDrawer(
    private val section: SunsetSection,
    private val color: Color
) : (DrawScope) -> Unit {
    override fun invoke(
        drawScope: DrawScope
    ) {
        // The stroke width stays 1.8 dp whatever the canvas size, so a small icon gets a
        // relatively thicker line.
        val stroke = Stroke(width = with(drawScope) { 1.8.dp.toPx() })
        // This matches on the ordinal, not the enum constant, so reordering SunsetSection changes
        // which icon each section gets.
        when (section.ordinal) {
            // House outline
            0 -> {
                val path = Path().apply {
                    // On a 100 by 100 canvas the house runs from (13,46) up to the roof peak at
                    // (50,12) and down to (87,46), with walls reaching y 90.
                    moveTo(drawScope.size.width * 0.13f, drawScope.size.height * 0.46f)
                    lineTo(drawScope.size.width * 0.5f, drawScope.size.height * 0.12f)
                    lineTo(drawScope.size.width * 0.87f, drawScope.size.height * 0.46f)
                    lineTo(drawScope.size.width * 0.87f, drawScope.size.height * 0.9f)
                    lineTo(drawScope.size.width * 0.58f, drawScope.size.height * 0.9f)
                    // These points cut a door into the bottom edge, 18 percent of the width wide
                    // (x 40 to 58) and rising to 62 percent of the height.
                    lineTo(drawScope.size.width * 0.58f, drawScope.size.height * 0.62f)
                    lineTo(drawScope.size.width * 0.4f, drawScope.size.height * 0.62f)
                    lineTo(drawScope.size.width * 0.4f, drawScope.size.height * 0.9f)
                    lineTo(drawScope.size.width * 0.13f, drawScope.size.height * 0.9f)
                    close()
                }
                drawScope.drawPath(path, color, style = stroke)
            }
            // Screen with a stand line below it
            1 -> {
                // The frame spans x 8 to 92 percent and y 20 to 80 percent, leaving equal side
                // margins and room beneath for the stand.
                val left = drawScope.size.width * 0.08f
                val top = drawScope.size.height * 0.2f
                drawScope.drawRoundRect(
                    color = color,
                    topLeft = androidx.compose.ui.geometry.Offset(left, top),
                    size = androidx.compose.ui.geometry.Size(drawScope.size.width * 0.84f, drawScope.size.height * 0.6f),
                    cornerRadius = androidx.compose.ui.geometry.CornerRadius(with(drawScope) { 3.dp.toPx() }, with(drawScope) { 3.dp.toPx() }),
                    style = stroke
                )
                // The stand is a short centred line from 32 to 68 percent of the width, drawn near
                // the bottom at 96 percent of the height with the same stroke width.
                drawScope.drawLine(
                    color = color,
                    start = androidx.compose.ui.geometry.Offset(drawScope.size.width * 0.32f, drawScope.size.height * 0.96f),
                    end = androidx.compose.ui.geometry.Offset(drawScope.size.width * 0.68f, drawScope.size.height * 0.96f),
                    strokeWidth = with(drawScope) { 1.8.dp.toPx() }
                )
            }
            // Heart outline
            5 -> {
                val path = Path().apply {
                    // The heart starts and ends at the bottom tip (50,88 on a 100 by 100 canvas)
                    // and passes through the top dip at (50,34), so it closes without calling
                    // close.
                    moveTo(drawScope.size.width * 0.5f, drawScope.size.height * 0.88f)
                    // Some control points lie outside the canvas; they only pull the curve and are
                    // not drawn themselves.
                    cubicTo(
                        -drawScope.size.width * 0.04f, drawScope.size.height * 0.46f,
                        drawScope.size.width * 0.03f, drawScope.size.height * 0.08f,
                        drawScope.size.width * 0.31f, drawScope.size.height * 0.17f
                    )
                    cubicTo(
                        drawScope.size.width * 0.44f, drawScope.size.height * 0.2f,
                        drawScope.size.width * 0.49f, drawScope.size.height * 0.31f,
                        drawScope.size.width * 0.5f, drawScope.size.height * 0.34f
                    )
                    cubicTo(
                        drawScope.size.width * 0.7f, -drawScope.size.height * 0.08f,
                        drawScope.size.width * 1.23f, drawScope.size.height * 0.34f,
                        drawScope.size.width * 0.5f, drawScope.size.height * 0.88f
                    )
                }
                drawScope.drawPath(path, color, style = stroke)
            }
            // Framed play triangle; series get an extra bar on top
            else -> {
                // The frame covers the middle 80 percent of the width and 70 percent of the
                // height, leaving the top 15 percent free for the series bar.
                drawScope.drawRoundRect(
                    color = color,
                    topLeft = Offset(drawScope.size.width * 0.1f, drawScope.size.height * 0.15f),
                    size = Size(drawScope.size.width * 0.8f, drawScope.size.height * 0.7f),
                    cornerRadius = CornerRadius(with(drawScope) { 2.dp.toPx() }, with(drawScope) { 2.dp.toPx() }),
                    style = stroke
                )
                // On a 100 by 100 canvas the triangle points right, from (40,32) and (40,68) to a
                // tip at (68,50).
                val path = Path().apply {
                    moveTo(drawScope.size.width * 0.4f, drawScope.size.height * 0.32f)
                    lineTo(drawScope.size.width * 0.68f, drawScope.size.height * 0.5f)
                    lineTo(drawScope.size.width * 0.4f, drawScope.size.height * 0.68f)
                    close()
                }
                // With no style given, the triangle is filled rather than outlined, so it stands
                // out against the stroked frame.
                drawScope.drawPath(path, color)
                // The check runs inside the fallback branch, so SERIES gets its bar only when its
                // ordinal is not 0, 1 or 5; the bar sits at 5 percent of the height, above the
                // frame.
                if (section == SunsetSection.SERIES) {
                    drawScope.drawLine(
                        color = color,
                        start = Offset(drawScope.size.width * 0.18f, drawScope.size.height * 0.05f),
                        end = Offset(drawScope.size.width * 0.82f, drawScope.size.height * 0.05f),
                        strokeWidth = with(drawScope) { 1.8.dp.toPx() }
                    )
                }
            }
        }
    }
}
