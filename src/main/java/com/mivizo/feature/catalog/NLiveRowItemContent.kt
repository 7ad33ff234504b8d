/*
 * Renders one fixed-height live channel row as a horizontal strip: a marker bar, an artwork tile,
 * a text column and optional alarm and favorite badges. The row background and the title colour
 * depend on the playing and focused flags, and playing takes precedence. The second line of the
 * text column is chosen in priority order. It shows a live score when both a score and an event
 * are present, then an upcoming caption when a start offset is given, then an EPG progress bar for
 * the playing channel, and otherwise a caption built from the start label and the current
 * programme title.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.EpgEntry

/** Content of a live channel row inside its focus container: playing indicator,
 *  artwork, title with a score or schedule caption, and alarm/favorite badges.
 *  [focused] is supplied by the container. */
@Composable
fun BoxScope.NLiveRowItemContent(
    focused: Boolean,
    playing: Boolean,
    ch: CatalogItem,
    alarm: Boolean,
    favorite: Boolean,
    event: EventBrand?,
    score: LiveScore?,
    startsIn: Int?,
    category: String,
    nowEntry: EpgEntry?,
    now: Long,
    startLabel: String?,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(66.dp)
            .background(
                when {
                    // Playing is checked first, so a row that is both playing and focused gets the
                    // cyan tint rather than the elevated colour.
                    playing -> NCyan.copy(alpha = 0.10f)
                    focused -> NElevated
                    else -> NPanel
                },
                RectangleShape,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The bar always takes its 2dp of width, which keeps the artwork aligned across rows, but
        // it is only painted when the channel is playing.
        Box(
            Modifier
                .width(2.dp)
                .height(28.dp)
                .then(if (playing) Modifier.background(NCyan, RectangleShape) else Modifier),
        )
        // The tile background is a brush derived from the channel key and shows through the logo's
        // padding.
        Box(
            Modifier
                .padding(start = 8.dp)
                .size(width = 64.dp, height = 44.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(brandBrush(ch.key)),
            contentAlignment = Alignment.Center,
        ) {
            // Event artwork replaces the channel logo whenever an event brand is given.
            if (event != null) NEventArt(event, Modifier.fillMaxSize(), 28.dp, 13.sp, 40.dp)
            else NLogo(ch.imageUrl, ch.title, Modifier.fillMaxSize().padding(4.dp), 20.sp)
        }
        // The weight lets the column take the width left after the fixed marker, tile and trailing
        // badges, so long text ellipsizes instead of pushing the badges out.
        Column(
            Modifier
                .weight(1f)
                .padding(start = 12.dp, end = 10.dp),
        ) {
            // Event titles are memoized on the raw title, while other rows use the cleaned channel
            // name.
            Text(
                if (event != null) remember(ch.title) { EventTeams.displayName(ch.title) }
                else ChannelNames.clean(ch.title),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = NType.label.copy(color = if (playing) NCyan else NText),
            )
            val sc = score
            // A score without an event is ignored, because the phase needs the event's sport.
            if (sc != null && event != null) {
                val phase = LiveScores.phase(event.sport, sc.status, sc.progress)
                // The hide flag comes from the composition local and is passed to the line builder
                // with the phase label and separator.
                val hide = LocalHideScores.current
                // Final scores are drawn muted, and every other phase uses the live colour.
                Text(
                    LiveScores.line(sc, scorePhaseLabel(phase), hide, "  ·  "),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = NType.caption.copy(
                        color = if (phase == ScorePhase.Final) NMuted else NLive,
                        fontWeight = FontWeight.Bold,
                    ),
                )
            } else {
                val inMin = startsIn
                when {
                    // An upcoming start takes priority over EPG data, even for the playing
                    // channel.
                    inMin != null -> NUpcomingCaption(category, inMin)
                    // The compact progress bar appears only for the playing channel, so a
                    // non-playing channel with a current entry falls through to the text caption.
                    playing && nowEntry != null -> NEpgProgress(
                        nowEntry, now, Modifier.fillMaxWidth().padding(top = 2.dp), compact = true,
                    )
                    else -> {
                        // Falls back to the category when there is no current programme title.
                        val nowLabel = nowEntry?.title?.let { "Ahora · $it" } ?: category
                        // listOfNotNull drops a null start label. With start label "21:00" and
                        // title "Noticias" this gives "21:00 · Ahora · Noticias", and with no
                        // start label it gives just "Ahora · Noticias".
                        Text(
                            listOfNotNull(startLabel, nowLabel).joinToString(" · "),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = NType.caption,
                        )
                    }
                }
            }
        }
        // The alarm badge is placed before the star, so when both appear the alarm sits to the
        // left.
        if (alarm) {
            Icon(
                Icons.Filled.Notifications,
                contentDescription = stringResource(R.string.a11y_alarm),
                modifier = Modifier
                    .padding(end = 10.dp)
                    .size(22.dp)
                    .background(NSoon, CircleShape)
                    .padding(3.dp),
                tint = NInk,
            )
        }
        // The trailing end padding matches the alarm badge's, so the gaps stay equal whichever
        // badges are shown.
        if (favorite) NFavoriteStar(Modifier.padding(end = 10.dp))
    }
}
