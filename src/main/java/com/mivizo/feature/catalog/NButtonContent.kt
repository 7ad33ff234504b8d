/*
 * Lays out a button's content as a row with an optional leading icon and a single-line label.
 * Sizes come in three tiers: large, compact and default. `large` is tested before `compact`, so
 * setting both gives large sizes. Primary buttons use an `NText` fill, `NInk` content and no
 * border; other buttons get a panel or elevated fill with an outline.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun BoxScope.NButtonContent(
    focused: Boolean,
    large: Boolean,
    compact: Boolean,
    primary: Boolean,
    shape: RoundedCornerShape,
    icon: ImageVector?,
    text: String,
) {
    // The default tier, with neither flag set, is a fixed 44dp with 16dp side padding.
    Row(
        Modifier
            .height(if (large) STAGE_BUTTON_LARGE else if (compact) STAGE_BUTTON else 44.dp)
            .background(
                when {
                    // `primary` wins over `focused`, so focus does not change a primary button's
                    // fill.
                    primary -> NText
                    focused -> NElevated
                    else -> NPanel
                },
                RectangleShape,
            )
            .then(if (primary) Modifier else Modifier.border(1.dp, NOutline, shape))
            .padding(horizontal = if (large) 11.dp else if (compact) 9.dp else 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(icon, null,
                Modifier.size(if (large) 16.dp else if (compact) 13.dp else 20.dp),
                tint = if (primary) NInk else NText)
            // The gap is 4dp only for a compact button that is not large; when both flags are set
            // the gap stays 8dp, matching large's precedence.
            Spacer(Modifier.width(if (compact && !large) 4.dp else 8.dp))
        }
        // The default tier keeps `NType.label`'s own size and line height and changes only the
        // colour.
        Text(text, style = NType.label.copy(
            color = if (primary) NInk else NText,
            fontSize = if (large) 14.sp else if (compact) 12.sp else NType.label.fontSize,
            lineHeight = if (large) 18.sp else if (compact) 16.sp else NType.label.lineHeight,
        ), maxLines = 1)
    }
}
