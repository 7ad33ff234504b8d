/*
 * Draws a chip's single-line label inside a box. Text size, height, maximum width and padding come
 * from a large or a normal preset, each multiplied by boost. Text color and background follow
 * selection first, then the focus flag the caller passes in, so the same content reflects both
 * states.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class NeonTvUiNChipContent(
    private val selected: Boolean,
    private val largeText: Boolean,
    private val boost: Float,
    private val text: String,
) {
    @Composable
    operator fun BoxScope.invoke(focused: Boolean) {
                        // Every size is scaled by boost; for example, large text with boost 1.2
                        // gives about a 21.85 sp font and a 50.4 dp height.
                        val txt = if (largeText) 18.207.sp else 14.sp
                        val ln = if (largeText) 23.409.sp else 18.sp
                        // Height is fixed, and wrapContentHeight after padding centers the single
                        // line vertically inside it; text past the width cap is ellipsized.
                        Text(
                            text, style = NType.caption.copy(
                                color = if (selected) NCyan else NText,
                                fontSize = txt * boost, fontWeight = FontWeight.Medium,
                                lineHeight = ln * boost,
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier
                                .height((if (largeText) 42 else 32).dp * boost)
                                .widthIn(max = (if (largeText) 384 else 192).dp * boost)
                                .background(
                                    when {
                                        // Selection wins over focus, so a selected chip keeps its
                                        // translucent cyan fill even while focused.
                                        selected -> NCyan.copy(alpha = 0.14f)
                                        focused -> NElevated
                                        else -> NPanel
                                    },
                                    RectangleShape,
                                )
                                .padding(horizontal = (if (largeText) 20f else 14f).dp * boost)
                                .wrapContentHeight(),
                        )
    }
}
