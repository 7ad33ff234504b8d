/*
 * Returns a composable lambda that draws one 42dp settings tab: a selection bar, an icon and a
 * one-line label. The background follows a priority order: focus gives NElevated, otherwise
 * selection gives NPanel, otherwise it is transparent. The bar is NCyan only when `selected` is
 * true, but it always takes up its 4dp width. Because of that, the icon sits in the same place
 * whether or not the tab is selected. The Row has end padding only, so the bar touches the start
 * edge.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/** Content of a focusable settings tab; the lambda argument is the focus state. */
internal fun NSettingsTabContent(
    selected: Boolean,
    icon: ImageVector,
    text: String,
): @Composable BoxScope.(Boolean) -> Unit = { isFocused ->
    val accent = NCyan
    Row(
        modifier = Modifier.fillMaxWidth().height(42.dp)
            .background(
                if (isFocused) NElevated else if (selected) NPanel else Color.Transparent,
                RectangleShape
            )
            .padding(end = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Selection marker bar
        Box(
            Modifier
                .width(4.dp)
                .height(22.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(if (selected) accent else Color.Transparent, RectangleShape)
        )
        // The tint is NMuted only when the tab is neither selected nor focused; for example,
        // selected=false and focused=true gives the accent colour.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (!selected && !isFocused) NMuted else accent,
        )
        // The label follows the same muted rule as the icon but uses NText instead of the accent
        // colour, and it is cut to one line with an ellipsis.
        Text(
            text = text,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = NType.label.copy(
                color = if (!selected && !isFocused) NMuted else NText,
            ),
        )
    }
}
