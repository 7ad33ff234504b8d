/*
 * Returns a composable lambda that draws one settings row, at least 64dp tall, laid out from start
 * to end. The row shows an optional danger marker, then a weighted title and subtitle column, then
 * an optional switch and an optional chevron. The focus flag passed to the lambda switches the
 * background between NElevated and NPanel. It also decides the title colour. The title is NMagenta
 * only when `danger` is true and the row is not focused, so a focused danger row (danger=true,
 * focused=true) shows the title in NText. A null `toggle` means no switch is drawn, while true or
 * false draws the switch in that state.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Content of a focusable settings row: optional danger marker, title and subtitle,
 * then an optional switch and an optional chevron. The lambda argument is the focus state.
 */
internal fun NSettingRowContent(
    danger: Boolean,
    toggle: Boolean?,
    chevron: Boolean,
    title: String,
    subtitle: String,
): @Composable BoxScope.(Boolean) -> Unit = { isFocused ->
    val titleColor = if (danger && !isFocused) NMagenta else NText
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 64.dp)
            .background(if (isFocused) NElevated else NPanel, RectangleShape)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The marker and its 10dp gap are added only for danger rows, so titles in other rows
        // start right at the 16dp padding.
        if (danger) {
            // The clip comes before the background, so the rectangle fill is cut to 2dp rounded
            // corners; in the reverse order the corners would stay square.
            Box(
                Modifier
                    .width(3.dp)
                    .height(24.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(NMagenta, RectangleShape)
            )
            Spacer(Modifier.width(10.dp))
        }
        // weight(1f) gives the text column all the width left over, which pushes the switch and
        // chevron to the end of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(
                text = title,
                style = NType.label.copy(color = titleColor),
            )
            // The subtitle may wrap to two lines, and anything longer is cut with an ellipsis.
            Text(
                text = subtitle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = NType.caption,
            )
        }
        // One shared 14dp gap is added only when a trailing item exists; with toggle=null and
        // chevron=false, no gap is added.
        if (toggle != null || chevron) Spacer(Modifier.width(14.dp))
        if (toggle != null) {
            // Inside the null check the compiler smart-casts this to a non-null Boolean.
            val isOn = toggle
            // Switch track with the knob aligned to the end when on
            Box(
                modifier = Modifier.size(52.dp, 28.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(if (isOn) NCyan else NOutline, RectangleShape)
                    .padding(3.dp),
            ) {
                // The knob is 22dp, which exactly fills the track's inner height (28 − 2·3 = 22).
                // Aligning it to the start or the end moves it across the 46dp inner width.
                Box(
                    modifier = Modifier.size(22.dp)
                        .align(if (isOn) Alignment.CenterEnd else Alignment.CenterStart)
                        .clip(RoundedCornerShape(11.dp))
                        .background(if (isOn) NInk else Color.White, RectangleShape)
                )
            }
        }
        // When both are present, the chevron comes after the switch; it has no gap of its own
        // beyond the Row's default spacing.
        if (chevron) Icon(
            imageVector = Icons.Filled.ChevronRight,
            contentDescription = null,
            tint = NMuted,
        )
    }
}
