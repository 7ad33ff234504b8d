package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.player.PlaybackPanel
import com.mivizo.player.SunsetVideoSurface
import kotlinx.coroutines.delay

/**
 * Multi-view geometry as fractions of the whole canvas: a single pane fills it,
 * up to three panes follow the layout, more use a 2x2 grid.
 */
fun MultiLayout.cells(count: Int): List<CellRect> = when {
    // Zero panes still get one full-canvas cell. Each CellRect is x, y, width and height as
    // fractions of the canvas.
    count <= 1 -> listOf(CellRect(0f, 0f, 1f, 1f))
    // Two panes also receive three cells here, so each layout always returns exactly three
    // rectangles.
    count <= 3 -> when (this) {
        MultiLayout.TopBigBottomTwo ->
            listOf(CellRect(0f, 0f, 1f, .55f), CellRect(0f, .55f, .5f, .45f), CellRect(.5f, .55f, .5f, .45f))
        MultiLayout.LeftBigRightTwo ->
            listOf(CellRect(0f, 0f, .55f, 1f), CellRect(.55f, 0f, .45f, .5f), CellRect(.55f, .5f, .45f, .5f))
        MultiLayout.EvenRow ->
            List(3) { CellRect(it / 3f, 0f, 1f / 3f, 1f) }
        MultiLayout.BottomBigTopTwo ->
            listOf(CellRect(0f, .45f, 1f, .55f), CellRect(0f, 0f, .5f, .45f), CellRect(.5f, 0f, .5f, .45f))
    }
    else -> listOf(
        CellRect(0f, 0f, .5f, .5f), CellRect(.5f, 0f, .5f, .5f),
        CellRect(0f, .5f, .5f, .5f), CellRect(.5f, .5f, .5f, .5f),
    )
}

@Composable
fun label(layout: MultiLayout): String = when (layout) {
            MultiLayout.LeftBigRightTwo -> stringResource(R.string.multi_layout_left_big)
            MultiLayout.BottomBigTopTwo -> stringResource(R.string.multi_layout_bottom_big)
            MultiLayout.TopBigBottomTwo -> stringResource(R.string.multi_layout_top_big)
            MultiLayout.EvenRow -> stringResource(R.string.multi_layout_row)
        }

@Composable
fun label(action: PMainAction, aspectFill: Boolean, multiAudio: Boolean): String = when (action) {
            PMainAction.REPORT -> stringResource(R.string.report_title)
            // With several audio panes the action closes them all.
            PMainAction.CLOSE -> stringResource(if (multiAudio) R.string.multi_close_all else R.string.close)
            PMainAction.VIDEO_MODE -> stringResource(if (aspectFill) R.string.multi_video_crop else R.string.multi_video_fit)
            PMainAction.RESTART -> stringResource(R.string.player_menu_restart)
            PMainAction.AUDIO -> stringResource(R.string.player_menu_audio)
            PMainAction.SUBTITLES -> stringResource(R.string.player_menu_subtitles)
            PMainAction.PICTURE -> stringResource(R.string.player_menu_picture)
            PMainAction.SLEEP -> stringResource(R.string.player_menu_sleep)
            PMainAction.NEXT -> stringResource(R.string.player_next_episode)
            PMainAction.LAST_CHANNEL -> stringResource(R.string.player_menu_last_channel)
            PMainAction.LAYOUT -> stringResource(R.string.multi_layout_title)
            PMainAction.ONLY -> stringResource(R.string.multi_only)
            PMainAction.MAKE_BIG -> stringResource(R.string.multi_make_big)
            PMainAction.ADD -> stringResource(R.string.multi_add_screen)
            PMainAction.REMOVE -> stringResource(R.string.multi_remove)
        }

@Composable
fun label(mode: PictureMode): String = when (mode) {
    PictureMode.ORIGINAL -> stringResource(R.string.player_picture_original)
    PictureMode.ZOOM -> stringResource(R.string.player_picture_zoom)
    PictureMode.STRETCH -> stringResource(R.string.player_picture_stretch)
}

@Composable
internal fun BoxScope.NeonSingleView(
    panel: PlaybackPanel, item: CatalogItem, state: SunsetUiState, actions: SunsetActions,
    guide: Map<String, List<EpgProgram>>, overlayVisible: Boolean, pending: Pending?, now: Int, currentIndex: Int,
    pictureMode: PictureMode, onFinished: () -> Unit,
    epg: List<EpgProgram>, streamQuality: Int,
) {
    val player = panel.player
    val request = panel.request
    val isLive = request.kind == ContentKind.LIVE
    // Progress mirrors refreshed by the ticker below.
    var progressPosition by remember { mutableLongStateOf(0L) }
    var progressDuration by remember { mutableLongStateOf(0L) }
    var playing by remember { mutableStateOf(true) }
    // Lets the polling loop read the latest next episode without restarting when it changes.
    val nextEpisode by rememberUpdatedState(state.nextEpisode)
    // Keyed on the player, so a new player restarts polling and a recomposition does not.
    LaunchedEffect(player) {
        while (true) {
            progressPosition = player.currentPosition
            // The player reports a negative duration while it is unknown, so it is clamped to 0.
            progressDuration = player.duration.coerceAtLeast(0L)
            playing = player.isPlaying
            // Finished on-demand content moves on to the next episode, or leaves.
            if (!isLive && player.playbackState == Player.STATE_ENDED) {
                // Live content never reaches this branch.
                if (nextEpisode != null) actions.onAction(PMainAction.NEXT) else onFinished()
                // Stops polling so the end of playback is handled only once per player.
                break
            }
            delay(1000)
        }
    }
    // On-demand content continues where it was left.
    LaunchedEffect(player) {
        if (!isLive) {
            val resumeAt = actions.resumePosition(panel.request.key)
            // A position of 0 or less means playback starts from the beginning.
            if (resumeAt > 0L) player.seekTo(resumeAt)
        }
    }
    // Fill is turned off only for ZOOM, and stretch is turned on only for STRETCH.
    SunsetVideoSurface(panel, Modifier.fillMaxSize(), fill = pictureMode != PictureMode.ZOOM, upscale = false, stretch = pictureMode == PictureMode.STRETCH, animated = false)

    // Only one status is shown, in this priority: retry, then error, then tuning, then buffering.
    if (panel.retrying) {
        NLoading(stringResource(R.string.player_loading), Modifier.align(Alignment.Center))
    } else if (panel.errorCode != null) {
        val code = panel.errorCode!!
        // An expired account makes every playback fail until the user signs in again.
        val expiresAtSeconds = state.account?.info?.expiresAtSeconds
        val tokenExpired = expiresAtSeconds != null
            && expiresAtSeconds.toLong() * 1000L < System.currentTimeMillis()
        NPlaybackError(code, isLive, tokenExpired, epg, streamQuality)
    } else if (pending != null) {
        // Tuning notice: names the channel that is being switched to.
        Text(
            "${stringResource(R.string.player_tuning)}  ${EventTeams.displayNameIfEvent(pending.target.title)}",
            Modifier.align(Alignment.TopCenter).padding(top = 32.dp)
                .background(Color(0xCC0A0A0F), RoundedCornerShape(10.dp))
                .padding(horizontal = 16.dp, vertical = 8.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = NType.body,
        )
    } else if (panel.isBuffering) {
        NLoading(stringResource(R.string.player_loading), Modifier.align(Alignment.Center))
    }

    if (isLive) {
        // Keyed to the stream key so each channel change shows the badge again.
        NTransientBadge(
            stringResource(R.string.player_live_badge),
            request.key,
            Modifier.align(Alignment.TopStart).padding(horizontal = 48.dp, vertical = 32.dp),
        )
        // The paused notice is hidden while an error or retry message is already shown.
        if (!player.playWhenReady && panel.errorCode == null && !panel.retrying) {
            Row(
                Modifier.align(Alignment.Center)
                    .background(Color(0xE60A0A0F), RoundedCornerShape(16.dp))
                    .border(1.dp, NOutline, RoundedCornerShape(16.dp))
                    .padding(horizontal = 24.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Icon(Icons.Filled.Pause, contentDescription = null, modifier = Modifier.size(28.dp), tint = NCyan)
                Text(stringResource(R.string.player_live_paused), style = NType.body)
            }
        }
        if (overlayVisible) {
            NLiveOverlay(
                pending?.target ?: item,
                guide,
                state,
                pending?.index ?: currentIndex,
                now,
            )
        }
    } else if (!overlayVisible && playing) {
        // Nothing on top of playing on-demand content while the overlay is hidden.
    } else {
        // Reached for on-demand content whenever it is paused or the overlay is visible.
        NVodOsd(
            request.title,
            item,
            progressPosition,
            progressDuration,
            playing,
            nextEpisode,
        )
    }
}
