/*
 * Stacks the visual layers of one poster tile inside its parent Box. The base layer is either a
 * logo over a brandBrush background for live items or NArt artwork for every other kind. An
 * optional rating badge, a list mark and a bottom progress strip are drawn over it.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

@Composable
internal fun BoxScope.NPosterOverlay(
    focused: Boolean, item: CatalogItem, ratio: Float, fallbackImageUrl: String?, favorite: Boolean,
    progressFraction: Float?, watchedLabel: String
) {
    val m = Modifier.fillMaxSize()
    // The empty clearAndSetSemantics block drops the semantics of this whole subtree, so its texts
    // are not exposed to accessibility from here.
    Box(m.clearAndSetSemantics { }, contentAlignment = Alignment.TopStart) {
        // Only LIVE items use NLogo; other kinds get NArt with the aspect ratio and fallback URL.
        if (item.kind == ContentKind.LIVE) {
            Box(m.background(brandBrush(item.key)), contentAlignment = Alignment.Center) {
                NLogo(item.imageUrl, item.title, m.padding(12.dp), fontSize = 24.sp)
            }
        } else {
            NArt(item.imageUrl, ratio, m, fallbackUrl = fallbackImageUrl, title = item.title)
        }
        // Rating badge, top-start
        shownRating(item.rating)?.let { r ->
            Text(
                "★ %.1f".format(r),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(8.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color(0xE60A0A0F))
                    .padding(horizontal = 7.dp, vertical = 3.dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp
            )
        }
        // Placed top-end, the corner opposite the top-start rating badge.
        if (favorite) NListMark(Modifier.align(Alignment.TopEnd).padding(6.dp))
        // Null hides the strip entirely. Any non-null value, even 0, draws the caption and bar
        // over a transparent-to-dark gradient.
        progressFraction?.let { progress ->
            Column(
                Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.85f))))
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // At 0.95 or more the label is the check plus watchedLabel. Below that the percent
                // is truncated and floored at 1, e.g. 0.637 gives "63 %" and 0.004 gives "1 %".
                val label = if (progress >= 0.95f) "✓ $watchedLabel" else "${(progress * 100).toInt().coerceAtLeast(1)} %"
                Text(label, style = NType.caption.copy(color = Color.White, fontWeight = FontWeight.SemiBold), maxLines = 1)
                // The bar receives the raw fraction, not the floored percent from the label.
                NProgressBar(progress, Modifier.fillMaxWidth().padding(top = 3.dp), height = 3.dp)
            }
        }
    }
}
