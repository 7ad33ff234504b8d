/*
 * Paints the active-tab underline as a DrawScope callback passed to drawBehind; it draws nothing
 * when the tab is inactive or focused.
 */
package com.mivizo.feature.catalog

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

internal class NavTabIndicator(
    private val active: Boolean, private val focused: Boolean, private val entry: NavEntry
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        if (active && !focused) {
            // The line spans 60% of the width for icon-only entries, else 70%, and is centred: at
            // 100px width, an icon-only tab gets a 60px line starting at 20px.
            val lineWidth = scope.size.width * if (entry.iconOnly) 0.60f else 0.70f
            val lineHeight = with(scope) { 2.dp.toPx() }
            // The 2dp bar sits 1dp above the bottom edge, and a corner radius of half its height
            // gives it fully rounded ends.
            scope.drawRoundRect(
                color = NCyan,
                topLeft = Offset(
                    (scope.size.width - lineWidth) / 2f,
                    scope.size.height - lineHeight - with(scope) { 1.dp.toPx() }
                ),
                size = Size(lineWidth, lineHeight),
                cornerRadius = CornerRadius(lineHeight / 2f, lineHeight / 2f),
            )
        }
    }
}
