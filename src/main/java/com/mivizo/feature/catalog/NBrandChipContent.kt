/*
 * Lays out the inside of a brand chip as a row: a logo drawn from a Coil painter, with the brand
 * name shown in its place while `ready` is false, plus the brand's extra text once `ready` is
 * true. Every size is picked by `largeText` and then multiplied by `boost`. Colours depend on
 * `selected` first and then on `focused`. The caller decides `ready` and supplies the painter.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter

@Composable
fun BoxScope.NBrandChipContent(
    focused: Boolean,
    largeText: Boolean,
    boost: Float,
    selected: Boolean,
    shape: RoundedCornerShape,
    name: String,
    ready: Boolean,
    brand: CategoryBrand,
    painter: AsyncImagePainter,
) {
    // Heights scale linearly with `boost`: with `largeText` and `boost` 1.25 the row is 42 × 1.25
    // = 52.5dp, and without `largeText` it is 32 × 1.25 = 40dp.
    Row(
        Modifier
            .height(((if (largeText) 42f else 32f) * boost).dp)
            .background(when {
                // `selected` is checked before `focused`, so a chip that is both gets the cyan
                // tint, not `NElevated`.
                selected -> NCyan.copy(alpha = .14f)
                focused -> NElevated
                else -> NPanel
            }, RectangleShape)
            .then(if (selected) Modifier.border(1.5.dp, NCyan.copy(alpha = .8f), shape) else Modifier)
            .padding(horizontal = ((if (largeText) 20f else 14f) * boost).dp)
            .semantics { contentDescription = name },
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fallback name and the extra text share this colour and style, so both follow the
        // selection state.
        val textColor = if (selected) NCyan else NText
        val textStyle = NType.caption.copy(
            color = textColor,
            fontSize = ((if (largeText) 18.207f else 14f) * boost).sp,
            fontWeight = FontWeight.Medium,
            lineHeight = ((if (largeText) 23.409f else 18f) * boost).sp,
        )
        // The Box centres the logo and the fallback name in the same slot, so the name appears
        // where the logo will be.
        Box(contentAlignment = Alignment.Center) {
            Image(painter,
                null,
                Modifier
                    .height(((if (largeText) 24f else 18f) * boost).dp)
                    .widthIn(
                        min = 28.dp,
                        max = ((if (largeText) 104f else 78f) * boost).dp,
                    )
                    .graphicsLayer { alpha = if (ready) 1f else 0f },
                contentScale = ContentScale.Fit,
                colorFilter = if (brand.white) ColorFilter.tint(Color.White, BlendMode.SrcIn) else null)
            // The fallback name is limited to one line, at most 192 × `boost` dp wide, and ends
            // with an ellipsis when too long.
            if (!ready) {
                Text(name,
                    style = textStyle,
                    modifier = Modifier.widthIn(max = (192f * boost).dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1)
            }
        }
        // The extra text appears only after the logo is ready, and never when it is empty.
        if (ready && brand.extra.isNotEmpty()) Text(brand.extra, style = textStyle, maxLines = 1)
    }
}
