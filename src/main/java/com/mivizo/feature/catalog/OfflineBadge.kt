/*
 * Draws a compact offline badge: a WifiOff icon and the offline_badge text, both in NSoon, on a
 * fixed background colour inside a 1dp NSoon outline.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.WifiOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R

@Composable
fun OfflineBadge() {
    // Modifier order matters here. Clip and then background fill the 6dp rounded shape, and the
    // border uses the same shape so the outline and the fill line up. Padding comes last, so the
    // content sits inside the border. The icon has no content description because the text beside
    // it carries the meaning. maxLines = 1 keeps the badge one line high.
    Row(
        Modifier.clip(RoundedCornerShape(6.dp)).background(Color(0xCC0A0A0F)).border(1.dp, NSoon, RoundedCornerShape(6.dp)).padding(horizontal = 8.dp, vertical = 3.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically
    ) { Icon(Icons.Rounded.WifiOff, null, Modifier.size(16.dp), tint = NSoon); Text(stringResource(R.string.offline_badge), maxLines = 1, style = NType.caption.copy(color = NSoon, fontWeight = FontWeight.Bold)) }
}
