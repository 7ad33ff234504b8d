package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.Progress

/**
 * Live-channel overlay drawn inside the player's Box: a clock and position badge at the top end,
 * and a bottom panel with logo, name, category, now/next guide and hint. It needs BoxScope because
 * both parts place themselves with align.
 */
@Composable
fun BoxScope.NLiveOverlay(
    item: CatalogItem?,
    categoryNames: Map<String, String>,
    state: SunsetUiState,
    index: Int,
    count: Int,
) {
    val now = rememberNowSeconds()
    val epg = item?.let { e -> state.epgByKey[e.key] }
    // Reset for every channel; set once the effect for that channel has run.
    val hasChecked = remember(item?.key) { mutableStateOf(false) }
    LaunchedEffect(item?.key) { hasChecked.value = true }
    // current and next are both derived from the same now, so they never disagree about which
    // programme is on air.
    val current = epg?.let { e -> Progress.epgCurrent(now, e) }
    val next = epg?.let { e -> Progress.epgUpcoming(now, e).firstOrNull() }

    Row(
        modifier = Modifier
            .align(Alignment.TopEnd)
            .padding(horizontal = 48.dp, vertical = 32.dp)
            .background(Color(0xCC0A0A0F), RoundedCornerShape(10.dp))
            .padding(horizontal = 14.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(hhmm(now), style = NType.label)
        // The counter is dropped entirely when count is zero.
        if (count > 0) {
            Text(
                "  ·  ${index.coerceAtLeast(0) + 1} / $count",
                style = NType.label.copy(color = NMuted),
            )
        }
    }

    Column(
        modifier = Modifier
            .align(Alignment.BottomStart)
            .fillMaxWidth()
            .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xE60A0A0F), NInk)))
            .padding(start = 48.dp, top = 72.dp, end = 48.dp, bottom = 36.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(120.dp, 68.dp)
                    .background(NPanel, RoundedCornerShape(10.dp))
                    .border(1.dp, NOutline, RoundedCornerShape(10.dp))
                    .padding(6.dp),
                contentAlignment = Alignment.Center,
            ) {
                if (item?.imageUrl != null) {
                    AsyncImage(
                        model = item.imageUrl,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                } else {
                    // With no image, the first two letters of the title are shown uppercased, so
                    // "news" becomes "NE". A null item shows nothing.
                    Text(
                        item?.title?.take(2)?.uppercase().orEmpty(),
                        style = NType.section.copy(color = NCyan),
                    )
                }
            }
            Spacer(Modifier.width(18.dp))
            Column {
                val catName = item?.let { e -> categoryNames[e.categoryId] }
                // Titles in event categories go through EventTeams; all other titles go through
                // ChannelNames.
                val isEvt = catName != null && HomeRows.isEventCategory(catName)
                val name = item?.title?.let { t ->
                    if (isEvt) EventTeams.displayName(t) else ChannelNames.clean(t)
                }.orEmpty()
                Text(name, style = NType.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (!catName.isNullOrBlank()) {
                    Text(
                        HomeRows.shortCategory(catName),
                        style = NType.body.copy(color = NMuted),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
        // The now block is hidden only when there is no current or next programme and either guide
        // data exists or the first pass for this channel is over. On that first pass with no guide
        // data, it stays visible to show loading.
        val nothingToShow = current == null && next == null && (epg != null || hasChecked.value)
        if (!nothingToShow) {
            Spacer(Modifier.height(16.dp))
            Text(
                stringResource(R.string.epg_now),
                style = NType.caption.copy(color = NCyan, fontWeight = FontWeight.Bold, letterSpacing = 2.sp),
            )
            Spacer(Modifier.height(4.dp))
            // Loading text appears only before the effect for this channel has run. After that,
            // missing guide data hides the whole block through nothingToShow instead.
            if (epg == null && !hasChecked.value) {
                Text(stringResource(R.string.player_loading), style = NType.caption)
            } else {
                NEpgProgress(current, now, Modifier.width(640.dp))
            }
        }
        if (next != null) {
            Spacer(Modifier.height(8.dp))
            // A programme with no start time still shows its title, with an empty time.
            val next_start = next.startSeconds?.let { hhmm(it) }.orEmpty()
            Text(
                stringResource(R.string.epg_next_at, next.title, next_start),
                modifier = Modifier.width(640.dp),
                style = NType.caption,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Spacer(Modifier.height(12.dp))
        Text(stringResource(R.string.player_hint_live), style = NType.caption, maxLines = 1)
    }
}
