package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.Episode

/**
 * VOD OSD: title + tags, wall clock, progress, time-left and next-episode line.
 */
@Composable
fun BoxScope.NVodOsd(
    title: String,
    item: CatalogItem?,
    positionMs: Long,
    durationMs: Long,
    playing: Boolean,
    nextEpisode: Episode?,
) {
    val now = rememberNowSeconds()
    // Bottom scrim: the OSD band transparent → dark.
    Column(
        Modifier.align(Alignment.BottomCenter).fillMaxWidth()
            .background(
                Brush.verticalGradient(listOf(Color.Transparent, Color(0xE60A0A0F), NInk))
            )
            // Horizontal 48, top 72, bottom 36.
            .padding(start = 48.dp, end = 48.dp, top = 72.dp, bottom = 36.dp)
    ) {
        // Title block + wall clock right side
        Row(verticalAlignment = Alignment.Bottom) {
            // Weight gives the title all spare width, keeping the clock at the right edge.
            Column(Modifier.weight(1f)) {
                val clean = remember(title) { HomeRows.displayTitle(title) }
                Text(clean, style = NType.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Tags are ordered rating, year, genre, then tags from the title. A rating of 0 or
                // less is left out, and the decimal separator follows the device locale. The list
                // is rebuilt only when title or item changes.
                val tags = remember(title, item) {
                    listOfNotNull(
                        item?.rating?.takeIf { it > 0.0 }?.let { "★ ${"%.1f".format(it)}" },
                        item?.let { HomeRows.itemYear(it)?.toString() },
                        item?.genre?.takeIf { it.isNotBlank() }?.uppercase(),
                    ) + HomeRows.titleTags(title)
                }
                // With no tags the caption line is skipped, so the block is only the title.
                if (tags.isNotEmpty()) {
                    Text(
                        tags.joinToString("  ·  "),
                        style = NType.caption,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            Text(now.hhmm(), style = NType.label)
        }
        Spacer(Modifier.height(14.dp))
        // Transport line: play glyph + cur · bar · total
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.size(22.dp)
            )
            Spacer(Modifier.width(12.dp))
            Text(HomeSeed.hms(positionMs), style = NType.label)
            Spacer(Modifier.width(12.dp))
            // A zero or negative duration gives 0 instead of dividing by it. The clamp pins a
            // position past the end to a full bar, e.g. 3,700,000 / 3,600,000 ms gives 1.
            val progress = if (durationMs > 0) (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
            NProgressBar(progress, Modifier.weight(1f), 6.dp, Color.Transparent)
            Spacer(Modifier.width(12.dp))
            Text(HomeSeed.hms(durationMs), style = NType.label)
        }
        Spacer(Modifier.height(8.dp))
        // Time-left + next-episode row, key hint on the right
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
        ) {
            // Minutes left, rounded up.
            val left = if (durationMs > 0)
                ((durationMs - positionMs).coerceAtLeast(0L) + 59_999L) / 60_000L
            else null
            // Adding 59,999 before dividing rounds up, so 90,001 ms left shows 2 minutes and the
            // last partial minute shows 1. Without a known duration this stays null and the
            // time-left part is dropped.
            val leftText = left?.let {
                stringResource(R.string.player_minutes_left, it.toInt())
            }
            val nextText = nextEpisode?.let {
                stringResource(R.string.player_next_episode, it.season, it.number)
            }
            // fill = false lets this text shrink and ellipsize before the hint on the right loses
            // width. With both parts null it shows an empty string.
            Text(
                listOfNotNull(leftText, nextText).joinToString("  ·  "),
                style = NType.caption,
                modifier = Modifier.weight(1f, fill = false),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                stringResource(R.string.player_hint_vod),
                style = NType.caption,
                modifier = Modifier.padding(start = 16.dp),
                maxLines = 1
            )
        }
    }
}
