package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.player.PlaybackPanel

/** Side picker: 8-row window with selection, images and marks for items already open in a player. */
@Composable
fun BoxScope.NeonChannelPicker(
    state: SunsetUiState,
    panels: List<PlaybackPanel>,
    category: Int,
    pick: Int,
    picker: List<Pair<String, List<CatalogItem>>>,
    channels: Boolean = false,
) {
    // Rebuilt only when panels changes, so each row's open check is a set lookup.
    val openKeys = remember(panels) { panels.map { it.request.key }.toSet() }
    // An out-of-range category gives an empty list, which shows the empty text instead of failing.
    val items = picker.getOrNull(category)?.second ?: emptyList()
    if (!channels) {
        // Dim everything behind the picker
        Box(Modifier.fillMaxSize().background(Color(0x99000000)))
    }
    val currentCategory = picker.getOrNull(category)?.first.orEmpty()
    val selected = items.getOrNull(pick)
    // Stays null when pick is outside items, so nothing item-specific is spoken.
    val spokenText = selected?.let {
        val title = if (HomeRows.isEventCategory(currentCategory)) EventTeams.displayName(it.title) else ChannelNames.clean(it.title)
        val status = if (it.key in openKeys) {
            // Drops the mark's leading bullet and spaces so the spoken status reads only the
            // words.
            stringResource(if (channels) R.string.channels_watching_mark else R.string.multi_open_mark).trimStart('•', ' ')
        } else null
        // Gives the title alone when the item is not open, else "title, status".
        listOfNotNull(title, status).joinToString(", ")
    }
    // Channels mode sits on the left, is narrower and has no dim layer behind it.
    Column(
        modifier = Modifier.align(if (channels) Alignment.CenterStart else Alignment.CenterEnd)
            .padding(horizontal = 48.dp, vertical = 32.dp)
            .width(if (channels) 440.dp else 480.dp)
            .fillMaxHeight()
            .background(Color(0xF516161E), RoundedCornerShape(14.dp))
            .border(1.dp, NOutline, RoundedCornerShape(14.dp))
            .spoken(spokenOf(spokenText, HomeRows.shortCategory(currentCategory), stringResource(if (channels) R.string.channels_title else R.string.picker_title)), false)
            .padding(16.dp),
    ) {
        Text(stringResource(if (channels) R.string.channels_title else R.string.picker_title), style = NType.label.copy(color = NCyan, letterSpacing = 2.sp))
        Text(stringResource(if (channels) R.string.channels_hint else R.string.picker_hint), style = NType.caption)
        Spacer(Modifier.height(8.dp))
        // Position of the current category and its name
        val categoryName = picker.getOrNull(category)?.first.orEmpty()
        // True for event categories, and picks the title formatting for every row below.
        val ordinal = HomeRows.isEventCategory(categoryName)
        Text(
            "${(category + 1).coerceAtMost(picker.size)}/${picker.size}  ·  ${HomeRows.shortCategory(categoryName)}",
            style = NType.body.copy(color = NCyan),
            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (items.isEmpty()) Text(stringResource(R.string.picker_empty), style = NType.body.copy(color = NMuted))
        // Keeps up to 4 rows above the pick but never lets the 8-row window run past the end. With
        // 20 items and pick 18, 18 - 4 = 14 is clamped to 20 - 8 = 12, so rows 12 to 19 show. With
        // fewer than 8 items the start is always 0.
        val start = (pick - 4).coerceAtLeast(0).coerceAtMost((items.size - 8).coerceAtLeast(0))
        items.drop(start).take(8).forEachIndexed { idx, ch ->
            val selected = idx + start == pick
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 2.dp)
                    .background(
                        if (selected) NSelectedBrush
                        else Brush.horizontalGradient(listOf(Color.Transparent, Color.Transparent)),
                        RoundedCornerShape(8.dp),
                    )
                    .border(
                        if (selected) 3.dp else 0.dp,
                        if (selected) SolidColor(NCyan) else Brush.horizontalGradient(listOf(Color.Transparent, Color.Transparent)),
                        RoundedCornerShape(8.dp),
                    )
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(48.dp, 28.dp)
                        .background(NElevated, RoundedCornerShape(4.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    // Without an image URL the box stays as an empty placeholder, keeping titles
                    // aligned.
                    if (ch.imageUrl != null) {
                        AsyncImage(
                            model = ch.imageUrl,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize().padding(2.dp),
                            contentScale = ContentScale.Fit,
                        )
                    }
                }
                Spacer(Modifier.width(10.dp))
                // Event rows show the team display name, other rows the cleaned channel name
                Text(
                    text = if (ordinal) EventTeams.displayName(ch.title) else ChannelNames.clean(ch.title),
                    style = NType.label.copy(fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium),
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Uses the same mark string as the spoken status for the current mode.
                if (ch.key in openKeys) {
                    // Mark for items already open in a player
                    Text(
                        stringResource(if (channels) R.string.channels_watching_mark else R.string.multi_open_mark),
                        style = NType.caption.copy(color = NCyan),
                        modifier = Modifier.padding(start = 8.dp),
                    )
                }
            }
        }
    }
}
