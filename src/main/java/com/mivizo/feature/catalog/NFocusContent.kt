/*
 * Turns a cell kind and its payload into a composable lambda that draws the cell's content inside
 * a Box and takes the cell's focus flag. NFocusContent casts the payload once and captures it in
 * the lambda, so the cast runs when the lambda is built, not when it is composed. Keys and tabs
 * restyle themselves from the flag, while the cast row ignores it.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SpaceBar
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R

// Content of an NFocus cell: kind 0 is the cast row (payload is the cast list),
// kind 2 is a tab (payload is its label), every other kind is a keyboard key (payload is its label).
@Suppress("UNCHECKED_CAST")
fun NFocusContent(kind: Int, payload: Any?): @Composable BoxScope.(Boolean) -> Unit = when (kind) {
    // The payload must match its kind. A non-List payload throws here, but a List of other element
    // types passes this unchecked cast and only fails when members are read. A null payload throws
    // on either String cast.
    0 -> castRowContent(payload as List<CastMember>)
    2 -> tabContent(payload as String)
    else -> keyContent(payload as String)
}

/**
 * The focus flag is discarded, so the cast row looks the same whether or not it is focused.
 */
private fun castRowContent(cast: List<CastMember>): @Composable BoxScope.(Boolean) -> Unit =
    { _ -> CastRowContent(cast) }

private fun tabContent(label: String): @Composable BoxScope.(Boolean) -> Unit =
    { focused -> TabContent(label, focused) }

private fun keyContent(label: String): @Composable BoxScope.(Boolean) -> Unit =
    { focused -> KeyContent(label, focused) }

@Composable
private fun CastRowContent(cast: List<CastMember>) {
    Column(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            text = stringResource(R.string.cast_title),
            style = NType.section,
        )
        // The Row does not scroll, so its width is the sum of its columns. Eight members take 8 ×
        // 96 + 7 × 12 = 852dp, plus 24dp of horizontal padding.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // At most the first eight cast members are shown
            for (member in cast.take(8)) {
                // The fixed 96dp width caps each name and character line, so longer text
                // ellipsizes instead of widening the column.
                Column(
                    modifier = Modifier.width(96.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    // The photo is clipped to a 72dp circle, and the member's name is passed as
                    // the title.
                    NArt(
                        member.photoUrl,
                        1.0f,
                        Modifier.size(72.dp).clip(CircleShape),
                        title = member.name,
                    )
                    Text(
                        text = member.name,
                        modifier = Modifier.padding(top = 6.dp),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = NType.card,
                    )
                    // Members with a blank character get no third line. Top arrangement keeps
                    // their photos and names level with the other columns.
                    if (member.character.isNotBlank()) {
                        Text(
                            text = member.character,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = NType.caption,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun KeyContent(label: String, focused: Boolean) {
    // The key fills its whole cell. Focus swaps the background from NPanel to NElevated and the
    // glyph colour from NText to NCyan.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (focused) NElevated else NPanel),
        contentAlignment = Alignment.Center,
    ) {
        // "\u2423" stands for the space key and is drawn as an icon
        if (label == "\u2423") {
            // The icon takes the same focus tint as text keys and has a localized description for
            // accessibility.
            Icon(
                imageVector = Icons.Filled.SpaceBar,
                contentDescription = stringResource(R.string.key_space),
                modifier = Modifier.size(26.dp),
                tint = if (focused) NCyan else NText,
            )
        } else {
            // Every other label, including multi-character ones, is drawn as 20sp text centred in
            // the key.
            Text(
                text = label,
                style = TextStyle(
                    color = if (focused) NCyan else NText,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 24.sp,
                ),
            )
        }
    }
}

@Composable
private fun TabContent(label: String, focused: Boolean) {
    // The tab has a fixed 48dp height and spans the available width. Focus inverts its colours,
    // with an NText background and an NInk label.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(if (focused) NText else NElevated),
        contentAlignment = Alignment.Center,
    ) {
        // Copying NType.label overrides only colour, size and weight, and keeps the label style's
        // other attributes.
        Text(
            text = label,
            style = NType.label.copy(
                color = if (focused) NInk else NText,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
    }
}
