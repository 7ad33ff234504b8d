/*
 * Draws one picker option row with an icon, a one-line label and an optional status text, and
 * changes its look with the focus flag that the caller passes in. The icon, text and status are
 * fixed when the object is built, while focus comes with each call to invoke, so one instance can
 * be redrawn focused or unfocused without being rebuilt.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Contenido de una tarjeta-opción del picker (fila), consciente del estado
 * enfocado: al enfocar cambia el fondo y el icono se tiñe de cian.
 */
internal class NRequestOptionContent(
    private val icon: ImageVector,
    private val text: String,
    private val status: String?,
) {
    /**
     * Called as content(boxScope, focused), so the BoxScope receiver arrives as the first
     * parameter. The caller supplies focus; this class only draws it.
     */
    @Composable
    operator fun invoke(
        boxScope: BoxScope,
        focused: Boolean,
    ) {
        // The Row is emitted inside the caller's BoxScope, so the row is laid out as the content
        // of the box that invoked it.
        boxScope.apply {
            // The row is at least 48dp tall, so a short label does not shrink the option. Focus
            // switches the fill between NElevated and NInk at 35% alpha.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .background(
                            color = if (focused) NElevated else NInk.copy(alpha = 0.35f),
                            shape = RectangleShape,
                        )
                        .padding(horizontal = 14.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // A null contentDescription marks the icon as decorative for accessibility. Its
                // tint follows focus: NCyan when focused, NMuted otherwise.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    tint = if (focused) NCyan else NMuted,
                    modifier = Modifier.size(22.dp),
                )
                // weight(1f) gives the label all the width left after the icon and the status, so
                // a long label is cut with an ellipsis on one line and does not push the status
                // off the row.
                Text(
                    text = text,
                    style = NType.label,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The status slot exists only for a non-null status. An empty string still creates
                // a Text and adds another 12dp gap.
                status?.let {
                    Text(
                        text = it,
                        style = NType.caption.copy(color = Color(0xFF2EE59D), fontWeight = FontWeight.Bold),
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
