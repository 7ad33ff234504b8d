/*
 * Builds the Compose player screen around a PlaybackCoordinator whose panel list and metrics are
 * collected as state. SunsetPlayer picks the layout: one panel fills the screen with a gradient
 * overlay, while zero or several panels form a grid with fixed title and action rows. Each panel
 * is drawn by Panel, which wraps SunsetVideoSurface, a media3 PlayerView hosted in an AndroidView;
 * liveControls hides its progress and time for live requests. The screen shares
 * controllerAutoShow, controlsVisible and a track counter across these pieces. Watch positions are
 * saved every second, before a panel is removed, on close and on dispose.
 */
package com.mivizo.player

import android.view.KeyEvent as NativeKeyEvent
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.mivizo.app.noche.R
import com.mivizo.core.ContentKind
import com.mivizo.core.PlaybackRequest
import com.mivizo.core.WatchProgress
import java.util.Locale
import kotlinx.coroutines.delay

/** Accent of the audible panel. */
val SunsetCyan = Color(0xFF00C8D7)

/** Secondary accent. */
val SunsetMagenta = Color(0xFFFF2DE2)

/**
 * One playback panel: the video surface with its retrying badge or error card and,
 * in the grid, a focus frame plus a title strip with a remove button.
 */
@Composable
fun Panel(
    coordinator: PlaybackCoordinator,
    panel: PlaybackPanel,
    modifier: Modifier,
    grid: Boolean,
    controllerAutoShow: Boolean,
    onBeforeRemove: () -> Unit,
    onControllerVisibilityChanged: (Boolean) -> Unit,
) {
    // in the grid a panel becomes audible on click or on OK
    val interaction = if (grid) {
        // In the grid a click calls selectAudio with the panel's key. The OK and Enter keys are
        // caught in the preview pass, before the panel's children see the event.
        Modifier
            .clickable { coordinator.selectAudio(panel.request.key) }
            .onPreviewKeyEvent { event ->
                val keyCode = event.nativeKeyEvent.keyCode
                // The D-pad centre key and Enter both count as confirm, so remotes and keyboards
                // behave the same.
                val confirm = keyCode == NativeKeyEvent.KEYCODE_DPAD_CENTER ||
                    keyCode == NativeKeyEvent.KEYCODE_ENTER
                // Only the KeyUp of a confirm is consumed, and only while the panel is not
                // audible. KeyDown events, other keys and confirms on the audible panel return
                // false and travel on.
                if (confirm && event.type == KeyEventType.KeyUp && !panel.isAudible) {
                    coordinator.selectAudio(panel.request.key)
                    true
                } else {
                    false
                }
            }
    } else {
        Modifier
    }
    // In the grid the border is in the accent colour when the panel is audible and in the other
    // colour when it is not. The 2dp padding keeps the video inside that border.
    val frame = if (grid) {
        Modifier
            .clip(RoundedCornerShape(8.dp))
            .border(
                2.dp,
                if (panel.isAudible) SunsetCyan else Color(0xFF30303D),
                RoundedCornerShape(8.dp),
            )
            .padding(2.dp)
    } else {
        Modifier
    }
    // The caller's modifier comes first, then the interaction, then the frame. The click target
    // therefore covers the whole panel, border included, while clipping and border apply only
    // inside it.
    Column(modifier.then(interaction).then(frame)) {
        // The video box takes all the height left in the Column. In the grid it is clipped at 6dp,
        // just inside the frame's 8dp rounding.
        Box(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .then(if (grid) Modifier.clip(RoundedCornerShape(6.dp)) else Modifier),
        ) {
            // The grid passes no controller, forces auto-show off, drops the visibility callback
            // and uses the compact zoom mode. The single panel shows the controller and follows
            // the caller's auto-show setting. Content is always kept on reset, and the view is
            // never focusable, so key focus stays on the Compose side.
            SunsetVideoSurface(
                panel = panel,
                modifier = Modifier.fillMaxSize(),
                useController = !grid,
                controllerAutoShow = if (grid) false else controllerAutoShow,
                onControllerVisibilityChanged = if (grid) null else onControllerVisibilityChanged,
                compact = grid,
                keepContentOnReset = true,
                focusable = false,
            )
            // The retrying badge wins over the error card. The card is drawn only when the panel
            // is not retrying and has an error code.
            if (panel.retrying) {
                Text(
                    text = stringResource(R.string.sunset_player_retrying),
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 16.dp)
                        .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(8.dp))
                        .padding(horizontal = 14.dp, vertical = 6.dp),
                    color = Color.White,
                )
            } else {
                // The code is copied to a local so the null check smart-casts it for the resource
                // call.
                val errorCode = panel.errorCode
                if (errorCode != null) {
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .background(Color.Black.copy(alpha = 0.9f), RectangleShape)
                            .padding(12.dp),
                    ) {
                        Text(stringResource(R.string.sunset_player_error), color = Color.White)
                        Text(stringResource(R.string.sunset_player_error_code, errorCode), color = Color.White)
                        // The retry button passes this panel's key to the coordinator and leaves
                        // recovery to it.
                        Button(onClick = { coordinator.retry(panel.request.key) }) {
                            Text("\u21BB")
                        }
                    }
                }
            }
            // The grid title strip is drawn over the bottom of the video inside the same Box. The
            // gradient keeps white text readable over bright frames.
            if (grid) {
                Row(
                    Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.8f))))
                        .padding(start = 8.dp, top = 14.dp, end = 2.dp, bottom = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // An audible panel gets a prefix glyph and the accent colour. Its title is cut
                    // to one line with an ellipsis.
                    val isAudible = panel.isAudible
                    Text(
                        text = (if (isAudible) "\uD83D\uDD0A " else "") + panel.request.title,
                        modifier = Modifier.weight(1f),
                        color = if (!isAudible) Color.White else SunsetCyan,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelLarge,
                    )
                    // The label is resolved here because stringResource is composable and cannot
                    // be called inside the non-composable semantics lambda.
                    val removeLabel = stringResource(R.string.sunset_player_remove_panel)
                    // onBeforeRemove runs before remove is called, so savePositions still reads
                    // this panel from the coordinator's list.
                    TextButton(
                        onClick = {
                            onBeforeRemove()
                            coordinator.remove(panel.request.key)
                        },
                        modifier = Modifier.semantics { contentDescription = removeLabel },
                        contentPadding = PaddingValues(horizontal = 8.dp),
                    ) {
                        Text("\u2715", color = Color.White)
                    }
                }
            }
        }
    }
}

/**
 * The player screen: a single full-screen panel with a title/actions overlay, or a
 * grid of panels, plus the info and track dialogs. Watch positions of non-live panels
 * are saved periodically, before a panel is removed, on close and on dispose.
 */
@Composable
fun SunsetPlayer(
    coordinator: PlaybackCoordinator,
    modifier: Modifier,
    onClose: () -> Unit,
    onMinimize: () -> Unit,
    onSavePosition: (WatchProgress) -> Unit,
    onAddPanel: () -> Unit,
    onToggleFavorite: (PlaybackRequest) -> Unit,
    onPrevious: () -> Unit,
    isFavorite: Boolean,
    nextTitle: String?,
    onNext: () -> Unit,
    onEnded: () -> Unit,
) {
    // Both flows are collected as Compose state, so any change to the panel list or the metrics
    // recomposes the screen.
    val panels by coordinator.panels.collectAsState()
    val metrics by coordinator.metrics.collectAsState()
    // Wrapping the callbacks in updated state lets the long-lived effects always call the newest
    // lambdas without restarting: the save loop, onDispose and the player listener.
    val onSavePositionState = rememberUpdatedState(onSavePosition)
    val onEndedState = rememberUpdatedState(onEnded)

    // Dialog flags are local UI state. controllerAutoShow is toggled by the actions row, resolving
    // mirrors the coordinator's flow, and controlsVisible follows the single panel's controller.
    var showInfo by remember { mutableStateOf(false) }
    var showTracks by remember { mutableStateOf(false) }
    var controllerAutoShow by remember { mutableStateOf(true) }
    var resolving by remember { mutableStateOf(false) }
    var controlsVisible by remember { mutableStateOf(true) }

    // reports position/duration of every non-live panel with a known duration
    fun savePositions() = coordinator.savePositions(onSavePositionState.value)

    // The active panel is the audible one, or else the first. It is null only when the list is
    // empty.
    val activePanel = panels.firstOrNull { it.isAudible } ?: panels.firstOrNull()
    // bumped whenever the active panel's tracks change, to refresh the track list
    var trackTick by remember(activePanel?.request?.key) { mutableIntStateOf(0) }

    // The key list restarts this loop whenever a panel is added or removed. The first save then
    // comes one second after the change, and the coroutine is cancelled when the screen leaves
    // composition.
    LaunchedEffect(coordinator, panels.map { it.request.key }) {
        while (true) {
            delay(1_000L)
            savePositions()
        }
    }

    // Copies each value of coordinator.resolving into local state, which the status row and
    // overlay read.
    LaunchedEffect(coordinator) {
        coordinator.resolving.collect { resolving = it }
    }

    // On leaving composition, or when the coordinator changes, one last save runs for the panels
    // still listed.
    DisposableEffect(coordinator) {
        onDispose { savePositions() }
    }

    // The effect is keyed by the active player, so the listener moves when the active panel
    // changes. onDispose removes it from the same player it was added to, because the closure
    // keeps the old activePanel.
    DisposableEffect(activePanel?.player) {
        val listener = object : Player.Listener {
            override fun onTracksChanged(tracks: Tracks) {
                // Bumping the counter invalidates the remembered trackChoices, so the list is
                // rebuilt from the new tracks.
                trackTick++
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // Reaching STATE_ENDED reports onEnded only when the coordinator lists exactly one
                // panel. In the grid, a panel ending does nothing here.
                if (playbackState == Player.STATE_ENDED && coordinator.panels.value.size == 1) {
                    onEndedState.value()
                }
            }
        }
        activePanel?.player?.addListener(listener)
        onDispose { activePanel?.player?.removeListener(listener) }
    }

    // selectable audio and text tracks of the active panel
    val trackChoices = remember(activePanel?.player, trackTick) {
        // Builds one choice for each supported track in the audio and text groups of the active
        // player. For example, an audio group of three tracks with one unsupported gives two
        // choices. A missing player gives an empty list, which also hides the CC button.
        activePanel?.player?.currentTracks?.groups
            ?.flatMap { group ->
                val type = group.type
                if (type == C.TRACK_TYPE_AUDIO || type == C.TRACK_TYPE_TEXT) {
                    (0 until group.length)
                        .filter { group.isTrackSupported(it) }
                        .map { index ->
                            TrackChoice(
                                group,
                                index,
                                group.type,
                                group.mediaTrackGroup.getFormat(index).language,
                                group.isTrackSelected(index),
                            )
                        }
                } else {
                    emptyList()
                }
            }
            ?: emptyList()
    }

    // Entering single-panel mode, or switching the active panel while in it, resets the controls
    // to visible. Leaving single mode reruns the effect without changing anything.
    LaunchedEffect(panels.size == 1, activePanel?.request?.key) {
        if (panels.size == 1) controlsVisible = true
    }

    // In the grid or the empty screen the overlay is always shown. With one panel it follows the
    // controller's visibility.
    val showOverlay = controlsVisible || panels.size != 1

    // Shows the active title with a count suffix when several panels are open, for example "Film
    // (3)". The close button saves positions first, then calls onClose.
    val titleRow: @Composable () -> Unit = {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = activePanel?.request?.title.orEmpty() + if (panels.size > 1) " (${panels.size})" else "",
                modifier = Modifier.weight(1f),
                color = Color.White,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium,
            )
            TextButton(onClick = { showInfo = true }) { Text("\u24D8", color = Color.White) }
            TextButton(
                onClick = {
                    savePositions()
                    onClose()
                },
            ) { Text("\u2715", color = Color.White) }
        }
    }
    // Shows an indeterminate bar only while the coordinator reports that it is resolving.
    val statusRow: @Composable () -> Unit = {
        if (resolving) LinearProgressIndicator(Modifier.fillMaxWidth(), color = SunsetCyan)
    }
    val actionsRow: @Composable () -> Unit = {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onPrevious) { Text("\u23EE", color = Color.White) }
            TextButton(onClick = onNext) {
                Text(
                    text = nextTitle?.let { "\u23ED $it" } ?: "\u23ED",
                    color = Color.White,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            TextButton(onClick = onAddPanel) { Text("+", color = Color.White) }
            TextButton(onClick = onMinimize) { Text("\u25AD", color = Color.White) }
            // The favourite and track buttons need an active panel. The track button also needs at
            // least one selectable choice.
            if (activePanel != null) {
                TextButton(onClick = { onToggleFavorite(activePanel.request) }) {
                    Text(if (isFavorite) "\u2605" else "\u2606", color = SunsetMagenta)
                }
                if (trackChoices.isNotEmpty()) {
                    TextButton(onClick = { showTracks = true }) { Text("CC", color = Color.White) }
                }
            }
            // The toggle flips controllerAutoShow. Only the single panel's surface uses it,
            // because the grid forces auto-show off.
            TextButton(onClick = { controllerAutoShow = !controllerAutoShow }) {
                Text(if (controllerAutoShow) "\u25C9" else "\u25CB", color = Color.White)
            }
        }
    }

    // Single-panel mode draws the panel full screen, with the overlay stacked over it in the same
    // Box.
    if (panels.size == 1) {
        Box(modifier.background(Color.Black)) {
            // Keying by the request key gives a new request a fresh Panel and PlayerView instead
            // of reusing the old ones.
            key(panels[0].request.key) {
                Panel(
                    coordinator = coordinator,
                    panel = panels[0],
                    modifier = Modifier.fillMaxSize(),
                    grid = false,
                    controllerAutoShow = controllerAutoShow,
                    onBeforeRemove = { savePositions() },
                    onControllerVisibilityChanged = { controlsVisible = it },
                )
            }
            // While resolving with the controls hidden, the overlay shows only the progress bar.
            if (showOverlay || resolving) {
                Column(
                    Modifier
                        .align(Alignment.TopStart)
                        .fillMaxWidth()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color.Black.copy(alpha = 0.88f),
                                    Color.Black.copy(alpha = 0.6f),
                                    Color.Transparent,
                                ),
                            ),
                        )
                        .padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    if (showOverlay) titleRow()
                    statusRow()
                    if (showOverlay) actionsRow()
                }
            }
        }
    } else {
        // Zero or several panels use a column with the title, the status, the panel grid and an
        // actions row that is always shown.
        Column(
            modifier.background(Color.Black).padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            titleRow()
            statusRow()
            // With no panels, the empty message takes the grid's weighted space, so the actions
            // row stays at the bottom.
            if (panels.isEmpty()) {
                Box(Modifier.weight(1f).fillMaxWidth()) {
                    Text(stringResource(R.string.sunset_player_empty), color = Color.White)
                }
            } else {
                val configuration = LocalConfiguration.current
                // Portrait is judged by comparing the screen height and width in dp.
                val portrait = configuration.screenHeightDp > configuration.screenWidthDp
                // For example, two panels in portrait become rows [a] and [b], each full width.
                // Three panels in either orientation become [a, b] and [c].
                Column(
                    Modifier.weight(1f).fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // two panels stack vertically in portrait, otherwise two per row
                    panels.chunked(if (portrait && panels.size == 2) 1 else 2).forEach { row ->
                        Row(
                            Modifier.weight(1f).fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            // Each Row has weight 1f, so all rows share the grid's height equally.
                            row.forEach { panel ->
                                key(panel.request.key) {
                                    // Each grid panel is keyed by its request key, so its
                                    // composition and PlayerView follow it when the list changes
                                    // order.
                                    Panel(
                                        coordinator = coordinator,
                                        panel = panel,
                                        modifier = Modifier.weight(1f).fillMaxHeight(),
                                        grid = true,
                                        controllerAutoShow = controllerAutoShow,
                                        onBeforeRemove = { savePositions() },
                                        onControllerVisibilityChanged = { controlsVisible = it },
                                    )
                                }
                            }
                            // keeps a lone last panel at half width
                            if (row.size == 1 && panels.size > 2) {
                                // For five panels the rows are 2, 2 and 1, and the last row gets
                                // this spacer. Two portrait panels get none, because the count is
                                // not above two.
                                Spacer(Modifier.weight(1f))
                            }
                        }
                    }
                }
            }
            actionsRow()
        }
    }

    // The context and configuration are read once here for both dialogs.
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    if (showInfo) {
        // The info dialog shows the app label, the screen size in dp, the metrics text and one
        // line per panel.
        AlertDialog(
            onDismissRequest = { showInfo = false },
            confirmButton = {
                TextButton(onClick = { showInfo = false }) { Text(context.getString(android.R.string.ok)) }
            },
            title = { Text(context.applicationInfo.loadLabel(context.packageManager).toString()) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("${configuration.screenWidthDp}\u00D7${configuration.screenHeightDp} dp")
                    Text(metrics.toString())
                    panels.forEach { panel ->
                        val position = coordinator.position(panel.request.key)
                        // Seconds come from integer division, so a pair of (90500, 5400999) prints
                        // as 90/5400 s. A null position prints the title alone.
                        Text(
                            if (position != null) {
                                "${panel.request.title}: ${position.first / 1000}/${position.second / 1000} s"
                            } else {
                                panel.request.title
                            },
                        )
                    }
                }
            },
        )
    }
    // The track dialog needs an active panel, because its choices come from that panel's player.
    if (showTracks && activePanel != null) {
        AlertDialog(
            onDismissRequest = { showTracks = false },
            confirmButton = {
                TextButton(onClick = { showTracks = false }) { Text(context.getString(android.R.string.ok)) }
            },
            title = { Text(context.applicationInfo.loadLabel(context.packageManager).toString()) },
            text = {
                Column {
                    // The language tag is shown as a display name in the default locale. A track
                    // without a language shows a placeholder glyph.
                    trackChoices.forEach { choice ->
                        val language = choice.language?.let { Locale.forLanguageTag(it).displayLanguage } ?: "\u2014"
                        // The chosen track becomes an override on a copy of the current
                        // parameters. setOverrideForType replaces any earlier override of the same
                        // track type, so picking a new audio track drops the previous audio
                        // override. The dialog then closes, and the list refreshes once
                        // onTracksChanged fires.
                        TextButton(
                            onClick = {
                                val player = activePanel.player
                                player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                                    .setOverrideForType(TrackSelectionOverride(choice.group.mediaTrackGroup, choice.index))
                                    .build()
                                showTracks = false
                            },
                        ) {
                            // Selected tracks are marked with a prefix, and each line shows
                            // whether it is a text or an audio track before the language.
                            Text(
                                (if (choice.selected) "\u2713 " else "") +
                                    (if (choice.type == C.TRACK_TYPE_TEXT) "CC " else "\u266A ") + language,
                            )
                        }
                    }
                }
            },
        )
    }
}

/** The native media3 surface of one panel. */
@Composable
fun SunsetVideoSurface(
    panel: PlaybackPanel,
    modifier: Modifier,
    useController: Boolean = false,
    controllerAutoShow: Boolean = true,
    onControllerVisibilityChanged: ((Boolean) -> Unit)? = null,
    compact: Boolean = false,
    showSubtitleButton: Boolean = false,
    showBuffering: Boolean = true,
    keepContentOnReset: Boolean = false,
    showNextButton: Boolean = false,
    focusable: Boolean = true,
    stretch: Boolean = false,
) {
    // The accessibility description is built from the request title and set on the view in both
    // factory and update.
    val description = stringResource(R.string.sunset_player_video, panel.request.title)
    // a new view is created when these change
    key(compact, keepContentOnReset) {
        // The factory applies the first configuration, and update applies the current parameters
        // on every recomposition. onRelease detaches the player from a discarded view. The
        // surrounding key makes a new view when compact or keepContentOnReset changes.
        AndroidView(
            factory = { context ->
                PlayerView(context).apply {
                    // The player is attached in the factory so the first frame can render before
                    // update runs.
                    player = panel.player
                    this.useController = useController
                    setShowBuffering(
                        if (showBuffering) PlayerView.SHOW_BUFFERING_WHEN_PLAYING else PlayerView.SHOW_BUFFERING_NEVER,
                    )
                    setShowSubtitleButton(showSubtitleButton)
                    // Compact panels zoom to fill their cell and crop the edges. Full-screen
                    // panels fit the whole frame inside the view, or fill it when stretched.
                    resizeMode = if (compact) {
                        AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    } else if (stretch) {
                        AspectRatioFrameLayout.RESIZE_MODE_FILL
                    } else {
                        AspectRatioFrameLayout.RESIZE_MODE_FIT
                    }
                    setKeepContentOnPlayerReset(keepContentOnReset)
                    isFocusable = focusable
                    contentDescription = description
                    // The listener is installed once when the view is created. It reports the
                    // controller as shown only when its visibility is VISIBLE.
                    setControllerVisibilityListener(
                        PlayerView.ControllerVisibilityListener { visibility ->
                            onControllerVisibilityChanged?.invoke(visibility == View.VISIBLE)
                        },
                    )
                }
            },
            modifier = modifier,
            onRelease = { view -> view.player = null },
            update = { view ->
                view.player = panel.player
                view.useController = useController
                view.controllerAutoShow = controllerAutoShow
                view.setShowNextButton(showNextButton)
                view.setShowSubtitleButton(showSubtitleButton)
                view.setShowBuffering(
                    if (showBuffering) PlayerView.SHOW_BUFFERING_WHEN_PLAYING else PlayerView.SHOW_BUFFERING_NEVER,
                )
                view.setKeepContentOnPlayerReset(keepContentOnReset)
                view.resizeMode = if (compact) {
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                } else if (stretch) {
                    AspectRatioFrameLayout.RESIZE_MODE_FILL
                } else {
                    AspectRatioFrameLayout.RESIZE_MODE_FIT
                }
                view.contentDescription = description
                liveControls(view, panel.request.kind == ContentKind.LIVE)
            },
        )
    }
}

/** Hides the progress bar and time readout of [view] when [hide] is set, shows them otherwise. */
fun liveControls(view: PlayerView, hide: Boolean) {
    // hide is true for live requests, so the live stream's controller shows no seek bar or time
    // readout.
    val visibility = if (hide) View.GONE else View.VISIBLE
    // Both ids belong to media3's default controller layout.
    for (id in intArrayOf(R.id.exo_progress, R.id.exo_time)) {
        // Either child may be absent from a given controller layout, so a null lookup is skipped.
        val child = view.findViewById<View>(id)
        // Visibility is written only when it differs from the current value.
        if (child != null && child.visibility != visibility) {
            child.visibility = visibility
        }
    }
}
