/*
 * Draws a full-width zapping strip of channel cards side by side, each taking an equal share of
 * the width through weight(1f). A card's position in the list drives both its highlight and its
 * shown channel number, so callers pass neighbours in order around the channel at index. Each card
 * shows a logo or a fallback badge, the number and the title. When the program guide yields data
 * for the channel id, it also shows the airing program with a progress bar and the program that
 * follows.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.EventBusy
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.mivizo.app.noche.R

/**
 * Only the card at list position 1 is treated as the current channel; every other card gets a
 * transparent background and a thin outline.
 */
@Composable
fun NZapOverlay(channels: List<Channel>, epgMap: Map<String, List<EpgProgram>>, index: Int) {
    // Una fila: anterior → (actual) → siguiente.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(NScrim)
            .padding(horizontal = 28.dp, vertical = 18.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        channels.forEachIndexed { i, c ->
            val now = index + i - 1
            Column(
                Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (i == 1) NElevated else Color.Transparent)
                    .border(
                        if (i == 1) 2.dp else 1.dp,
                        if (i == 1) NCyan else NOutline,
                        RoundedCornerShape(12.dp),
                    )
                    .padding(horizontal = 10.dp, vertical = 8.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A blank logo string, empty or whitespace only, skips the image load and
                    // draws a small primary-coloured badge with a play glyph instead.
                    if (c.logo.isNotBlank()) {
                        AsyncImage(
                            model = c.logo,
                            contentDescription = null,
                            modifier = Modifier.size(22.dp),
                            contentScale = ContentScale.Fit,
                        )
                    } else {
                        Box(
                            Modifier
                                .size(22.dp)
                                .background(NPrimary, RoundedCornerShape(4.dp)),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("▶", color = Color.Black, fontSize = 9.sp)
                        }
                    }
                    Spacer(Modifier.width(6.dp))
                    // Shows now + 1, which with the mapping above equals index + i; with index 5
                    // the three cards read 5, 6 and 7.
                    Text("${now + 1}", color = NSub, fontSize = 10.sp)
                }
                Text("${c.title}", style = NType.caption, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Both guide lookups are keyed by c.id. A null result hides that section instead
                // of showing a placeholder, so cards without guide data stay shorter.
                val nowProg = currentProgram(epgMap, c.id)
                if (nowProg != null) {
                    // frac is computed during composition and captured by the progress lambda, so
                    // the bar only moves when this composable recomposes with a new value.
                    val frac = progressFraction(nowProg)
                    LinearProgressIndicator(
                        progress = { frac },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(2.dp),
                        color = NCyan,
                        trackColor = NOutline,
                    )
                    // Start time and title share one ellipsized line, so a long title cannot wrap
                    // and grow the card's height.
                    Text(
                        "${formatTime(nowProg.startMillis)} · ${nowProg.title}",
                        color = NSub,
                        fontSize = 10.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                val nextProg = nextProgram(epgMap, c.id)
                if (nextProg != null) {
                    // The arrow prefix marks the upcoming program and sets it apart from the
                    // airing line above it.
                    Text(
                        "↳ ${formatTime(nextProg.startMillis)} ${nextProg.title}",
                        color = NSub,
                        fontSize = 10.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}
