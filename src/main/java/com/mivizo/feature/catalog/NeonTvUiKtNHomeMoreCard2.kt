/*
 * Draws a card with a prompt for more items: a rounded panel holding a centered chevron circle,
 * then the title and a smaller label beneath. Focus switches the panel fill from NPanel to
 * NElevated, while the 1 dp NOutline border stays the same. The title and label are both centered
 * and limited to two lines each.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ── Cartão de mais itens ─────────────────────────────────────────────────────
internal class NeonTvUiKtNHomeMoreCard2(
    private val title: String,
    private val label: String,
) {
    /**
     * Only the focus flag varies per call. The title and label come from the constructor.
     */
    @Composable
    operator fun invoke(scope: BoxScope, focused: Boolean) {
        // The fill and the border use the same 10 dp rounded shape, so their corners line up. The
        // 12 dp padding sits inside the border.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    if (focused) NElevated else NPanel,
                    RoundedCornerShape(10.dp),
                )
                .border(1.dp, NOutline, RoundedCornerShape(10.dp))
                .padding(12.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A 44 dp circle with a 14% alpha cyan fill holds a 30 dp cyan chevron, centered by
            // the box.
            Box(
                modifier = Modifier.size(44.dp).background(NCyan.copy(alpha = 0.14f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Rounded.ChevronRight, null, modifier = Modifier.size(30.dp), tint = NCyan)
            }
            // 12 dp separates the icon from the title, and 4 dp separates the title from the
            // label.
            Spacer(Modifier.height(12.dp))
            Text(
                title,
                style = NType.label.copy(fontWeight = FontWeight.SemiBold),
                textAlign = TextAlign.Center,
                maxLines = 2,
            )
            Spacer(Modifier.height(4.dp))
            // The label uses the caption style at 13 sp over 17 sp line height, which makes it
            // smaller than the semibold title above it.
            Text(
                label,
                style = NType.caption.copy(fontSize = 13.sp, lineHeight = 17.sp),
                textAlign = TextAlign.Center,
                maxLines = 2,
            )
        }
    }
}
