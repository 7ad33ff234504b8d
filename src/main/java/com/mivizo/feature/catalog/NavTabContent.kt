/*
 * Draws one navigation tab: a full-height box whose background lights up on focus, with an
 * underline painted behind it by NavTabIndicator when the tab is active but unfocused. Inside, a
 * row shows the entry's optional icon, its label and an optional numeric badge. The large flag
 * scales padding, icon size, font size and line height together. Icon-only entries hide their
 * label until focused, moving the accessible name from the icon to the visible text.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class NavTabContent(
    private val active: Boolean, private val e: NavEntry, private val large: Boolean
) {
    @Composable
    operator fun invoke(scope: BoxScope, focused: Boolean) {
        // The indicator modifier comes before the padding, so its draw area spans the full tab
        // width including the horizontal padding.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .background(
                    color = if (focused) NElevated else Color.Transparent,
                    shape = RectangleShape
                )
                .drawBehind(
                    NavTabIndicator(
                        active,
                        focused,
                        e
                    )
                )
                .padding(horizontal = if (large) 7.dp else 5.dp, vertical = 0.dp),
            contentAlignment = Alignment.Center,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Tabs that are neither focused nor active are dimmed to 80% alpha; this tint is
                // shared by icon and label, while the badge keeps its own white text.
                val tint = if (focused || active) NText else NText.copy(alpha = 0.80f)
                // Icon size: icon-only entries use 20dp when large or 17dp otherwise; entries with
                // a visible label use 15dp when large or 13dp otherwise.
                if (e.icon != null) {
                    // The icon carries the label as its description only while the label text is
                    // hidden, so a screen reader does not get the name twice.
                    Icon(
                        e.icon,
                        if (e.iconOnly && !focused) e.label else null,
                        Modifier.size(if (e.iconOnly) (if (large) 20 else 17).dp else if (!large) 13.dp else 15.dp),
                        tint
                    )
                }
                if (!e.iconOnly || focused) {
                    Text(
                        text = e.label,
                        softWrap = false,
                        maxLines = 1,
                        style = NType.caption.copy(
                            color = tint,
                            fontSize = if (large) 14.sp else 12.sp,
                            fontWeight = when {
                                // Active or focused tabs use SemiBold; all others use Medium.
                                active || focused -> FontWeight.SemiBold
                                else -> FontWeight.Medium
                            },
                            lineHeight = if (large) 18.sp else 16.sp,
                        ),
                    )
                }
                // Counts above 9 are displayed as 9; for example, a badge of 14 renders "9". Zero
                // or negative counts show no badge at all.
                if (e.badge > 0) {
                    Text(
                        text = "${if (e.badge > 9) 9 else e.badge.toString()}",
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(
                                color = NMagentaDeep,
                                shape = RectangleShape
                            )
                            .padding(horizontal = 5.dp, vertical = 1.dp),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 13.sp,
                        ),
                    )
                }
            }
        }
    }
}
