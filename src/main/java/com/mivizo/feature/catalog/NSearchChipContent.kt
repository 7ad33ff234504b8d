/*
 * Returns a composable lambda that draws a rounded search chip: a search icon followed by one line
 * of text. The `large` flag chooses between two sets of height, horizontal padding, icon size,
 * font size and line height. The caller passes the focus flag each time it invokes the lambda.
 * That flag only switches the background between NElevated and NPanel. The translucent NCyan
 * border stays the same in both focus states.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search

/** Content of the focusable search chip; the lambda argument is the focus state. */
internal fun NSearchChipContent(
    large: Boolean,
    text: String,
): @Composable BoxScope.(Boolean) -> Unit = { isFocused ->
    val shape = RoundedCornerShape(16.dp)
    val chipHeight = if (large) 42.dp else 32.dp
    val chipPadding = if (large) 18.dp else 12.dp
    val iconSize = if (large) 22.dp else 18.dp

    Row(
        modifier = Modifier
            .height(chipHeight)
            .background(
                if (isFocused) NElevated else NPanel,
                shape
            )
            .border(1.dp, NCyan.copy(alpha = 0.45f), shape)
            .padding(horizontal = chipPadding),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // contentDescription is null, so the icon is treated as decorative and only the text
        // describes the chip; its NCyan tint matches the border colour.
        Icon(
            imageVector = Icons.Rounded.Search,
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = NCyan,
        )
        // The text is held to one line and no overflow mode is set, so if the parent limits the
        // chip's width, longer text is clipped rather than ellipsized. For example, large=false
        // gives 14sp text on an 18sp line inside a 32dp-high chip.
        Text(
            text = text,
            maxLines = 1,
            style = NType.caption.copy(
                color = NText,
                fontSize = if (large) 18.207.sp else 14.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = if (large) 23.409.sp else 18.sp,
            ),
        )
    }
}
