/*
 * Renders one sport filter chip as a 32dp-tall row holding an optional image followed by a
 * single-line name, styled from the selected flag and the focused flag passed in at draw time. The
 * constructor fixes the chip's data, and the caller invokes the instance like a composable,
 * supplying a BoxScope and the current focus. A local drawable icon wins over a remote logo URL;
 * when neither is set, only the text is shown. The name is also set as the row's content
 * description, while the images carry none.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.mivizo.app.noche.R

/**
 * Holds immutable chip data; only focus varies between invocations, so a change in selection, name
 * or image needs a new instance.
 */
internal class NSportChipContent(
    private val selected: Boolean, private val shape: RoundedCornerShape, private val name: String,
    private val icon: Int?, private val logoUrl: String?, private val logoWhite: Boolean,
) {
    @Composable
    operator fun invoke(scope: BoxScope, focused: Boolean) {
        Row(
            modifier = Modifier
                .height(32.dp)
                .background(
                    color = when {
                        // Selection takes priority over focus: a selected chip keeps its
                        // translucent cyan fill even while focused, and only unselected chips
                        // switch to the elevated colour on focus.
                        selected -> NCyan.copy(alpha = 0.14f)
                        focused -> NElevated
                        else -> NPanel
                    },
                    shape = RectangleShape
                )
                .then(
                    if (selected) Modifier.border(
                        1.5.dp,
                        NCyan.copy(alpha = 0.80f),
                        shape
                    ) else Modifier
                )
                .padding(horizontal = 14.dp, vertical = 0.dp)
                .semantics {
                    contentDescription = name
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The ticket drawable is drawn 17.6dp tall instead of 22dp; every icon is capped at
            // 56dp wide and scaled to fit inside that box.
            if (icon != null) {
                Image(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier
                        .height(if (icon == R.drawable.sports_icon_ticket) 17.6.dp else 22.dp)
                        .widthIn(max = 56.dp),
                    contentScale = ContentScale.Fit,
                )
            } else if (logoUrl != null) {
                // The painter loads asynchronously, and its state is read on each recomposition,
                // so the logo switches from hidden to visible once loading reaches Success.
                val logoPainter = rememberAsyncImagePainter(model = logoUrl)
                // Until the load succeeds, the image stays in the row but is fully transparent
                // with no minimum width; after success it is opaque and at least 22dp wide.
                // Loading, empty and error states therefore leave it hidden, though the row's 8dp
                // spacing still applies.
                val logoLoaded = logoPainter.state is AsyncImagePainter.State.Success
                Image(
                    painter = logoPainter,
                    contentDescription = null,
                    modifier = Modifier
                        .height(22.dp)
                        .widthIn(min = if (logoLoaded) 22.dp else 0.dp, max = 56.dp)
                        .graphicsLayer { alpha = if (logoLoaded) 1f else 0f },
                    contentScale = ContentScale.Fit,
                    colorFilter = if (logoWhite) {
                        // The white tint recolours every opaque pixel of the logo, turning a
                        // multicolour logo into a flat white silhouette.
                        ColorFilter.tint(Color.White)
                    } else {
                        null
                    },
                )
            }
            // The text colour follows selection only, not focus, so a focused but unselected chip
            // keeps the normal text colour.
            Text(
                text = name,
                maxLines = 1,
                style = NType.caption.copy(
                    color = if (selected) NCyan else NText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp,
                ),
            )
        }
    }
}
