/*
 * Builds the chip's face as a composable lambda over BoxScope that takes the pressed state, so the
 * caller supplies pressed each time it draws. The selected flag, shape, name and count are
 * captured when the lambda is made. Fill and border colours are chosen again on each invocation
 * from selected and pressed.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Content of the alarm chip: a bordered row with a bell icon, the [name] in caption text
 * (14/18 SemiBold) and, only when [count] is positive, a numeric badge.
 */
@Composable
internal fun NAlarmChipContent(
    selected: Boolean,
    shape: RoundedCornerShape,
    name: String,
    count: Int,
): @Composable BoxScope.(Boolean) -> Unit = { pressed ->
    val fill = when {
        // Selected wins over pressed: a chip that is both selected and pressed still gets the 18%
        // tint. Its border stays fully opaque, while an unselected chip uses a border at 0.7
        // alpha.
        selected -> NSoon.copy(alpha = 0.18f)
        pressed -> NElevated
        else -> NPanel
    }
    val border = NSoon.copy(alpha = if (selected) 1f else 0.7f)
    Row(
        modifier = Modifier
            .height(32.dp)
            .background(fill, shape)
            .border(1.5.dp, border, shape)
            .padding(horizontal = 12.dp)
            .semantics { contentDescription = name },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon carries no description of its own, because the row's semantics already set
        // [name] as the content description.
        Icon(Icons.Default.Notifications, null, Modifier.size(18.dp), tint = NSoon)
        Text(
            name,
            maxLines = 1,
            style = NType.caption.copy(fontSize = 14.sp, fontWeight = FontWeight.SemiBold, lineHeight = 18.sp, color = NSoon),
        )
        // Zero and negative counts draw no badge. The number is shown in full, so a count of 120
        // renders as "120".
        if (count > 0) {
            Text(
                count.toString(),
                modifier = Modifier
                    .background(NSoon, CircleShape)
                    .padding(horizontal = 6.dp, vertical = 1.dp),
                maxLines = 1,
                style = NType.caption.copy(fontSize = 12.sp, fontWeight = FontWeight.Bold, lineHeight = 14.sp, color = NInk),
            )
        }
    }
}
