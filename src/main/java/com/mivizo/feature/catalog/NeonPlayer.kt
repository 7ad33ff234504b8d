/*
 * Builds the full-screen TV playback screen in Compose, either one stream or a grid of up to three
 * taken from the PlaybackCoordinator's panels. NeonPlayer owns the screen state: focused slot,
 * open menu mode, picker position, toast, sleep deadline and on-screen chrome. It turns each
 * remote key into a call on a handler object chosen by that mode, and hands the resulting values
 * to the drawing composables further down. Top-level vars keep the picture fit, layout, picture
 * mode, sleep deadline and recalled channels after the screen is left. MultiGrid with its measure
 * policy places the grid cells; the other composables draw single-view overlays, grid cells,
 * channel pickers and the error dialog.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import android.os.SystemClock
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import com.mivizo.app.noche.R
import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.player.PlaybackCoordinator
import com.mivizo.player.PlaybackNotice
import com.mivizo.player.PlaybackPanel
import com.mivizo.player.TrackNames
import com.mivizo.player.audio
import com.mivizo.player.select
import com.mivizo.player.text
import kotlinx.coroutines.delay
import kotlin.math.min
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.mivizo.core.Progress
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import com.mivizo.core.Episode
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.VolumeOff
import com.mivizo.player.SunsetVideoSurface
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.EventBusy
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign

/** The current and the previous channel, kept for recall. */
var recallCurrent: ChannelRecall? = null
/**
 * These are top-level vars, so they outlive every NeonPlayer composition. NeonPlayer restores
 * recallPrevious's item as the last channel only when its accountId equals the signed-in account's
 * id.
 */
var recallPrevious: ChannelRecall? = null

/** The remembered picture fit. */
var rememberedFit = false

/** When the sleep timer stops playback, and the durations it offers. */
var sleepDeadline = 0L
/**
 * The values are in elapsedRealtime milliseconds, and 0 means no timer. In the sleep menu, row 0
 * is "off" and row n is SLEEP_MINUTES[n - 1], so row 2 is 30 minutes.
 */
val SLEEP_MINUTES = listOf(15, 30, 60, 90, 120)

/** The remembered multi-view layout and picture mode. */
var rememberedLayout = MultiLayout.TopBigBottomTwo
/**
 * Like rememberedFit, these seed the player's local state only on its first composition.
 */
var rememberedPicture = PictureMode.ORIGINAL

/** Half the grid gutter, in dp. */
val MULTI_GAP_HALF = 1.5.dp

/**
 * Lays the multi-view cells at their rects on a black background. Each cell
 * gets its own box, filled by [content] with the cell's index and rect.
 */
@Composable
fun MultiGrid(
    list: List<CellRect>,
    names: List<String?>,
    modifier: Modifier,
    content: @Composable (Int, CellRect) -> Unit,
) {
    // The black background shows through the gutters and through any area no rect covers.
    val root = modifier.background(Color.Black)
    // Keyed on the rect list, so the policy is built again only when the layout geometry changes,
    // not on every recomposition.
    val policy = remember(list) { MultiGridPolicy(list) }
    // Each cell is keyed by its name so its content follows it; unnamed cells
    // fall back to a key for their slot.
    Layout(
        modifier = root,
        measurePolicy = policy,
        content = {
            list.forEachIndexed { i, cr ->
                val name = names.getOrNull(i) ?: "slot$i"
                // Keying by name keeps a panel's composition, and so its video surface, when it
                // moves to another slot. Without it, content would follow the position instead.
                key(name) {
                    Box(contentAlignment = Alignment.TopStart) { content(i, cr) }
                }
            }
        },
    )
}

/**
 * Measures the i-th child to exactly the i-th rect, scaled to the incoming max size and shrunk by
 * the gutter. The children must come in the same order as the rects, with no more children than
 * rects; MultiGrid emits exactly one box per rect.
 */
private class MultiGridPolicy(private val rects: List<CellRect>) : MeasurePolicy {
    /**
     * The layout always takes the full max width and height, whatever size the children end up.
     */
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val w = constraints.maxWidth
        val h = constraints.maxHeight
        // Rounded once per pass, so every cell uses the same pixel inset.
        val gap = MULTI_GAP_HALF.roundToPx()
        val placeables = measurables.mapIndexed { i, m ->
            val c = rects[i]
            // Round each edge rather than each size, so neighbouring cells
            // share the same boundary before the gutter is taken off.
            val left = (c.x * w).roundToInt() + gap
            val top = (c.y * h).roundToInt() + gap
            val right = ((c.x + c.w) * w).roundToInt() - gap
            val bottom = ((c.y + c.h) * h).roundToInt() - gap
            // If the gutter is wider than a very small rect, the negative size is clamped to 0,
            // and the child is measured at zero width or height rather than failing.
            val placeable = m.measure(
                Constraints.fixed(
                    (right - left).coerceAtLeast(0),
                    (bottom - top).coerceAtLeast(0),
                ),
            )
            // The x and y are kept with each placeable so the placement pass can run without
            // recomputing the edges.
            Triple(left, top, placeable)
        }
        return layout(w, h) {
            placeables.forEach { (x, y, placeable) ->
                placeable.place(x, y)
            }
        }
    }
}

/**
 * The player screen. It derives the slot order, the focused cell and the single active panel from
 * the coordinator's panels, builds the menu's actions for the current mode, and sends every key to
 * the handler for the open menu or view. The side effects it starts handle the track listener,
 * toasts, sleep, errors, the pending zap, audio routing and slot syncing.
 */
@Composable
fun NeonPlayer(
    state: SunsetUiState,
    actions: SunsetActions,
    coordinator: PlaybackCoordinator,
    onClose: () -> Unit,
) {
    val panels by coordinator.panels.collectAsState()
    // panelKeys keeps the order of the panels flow, and several effects below restart whenever
    // this list changes.
    val panelKeys = remember(panels) { panels.map { it.request.key } }
    // Slot order of the multiview grid, and the slots requested for panels that are about to open.
    val slotMap = remember { mutableStateOf<List<String?>>(emptyList()) }
    // slotHints maps a panel key to the slot it was asked for. addTargetSlot is the slot that the
    // add picker fills.
    val slotHints = remember { mutableStateOf<Map<String, Int>>(emptyMap()) }
    val addTargetSlot = remember { mutableIntStateOf(0) }
    // Recomputed from the stored order, the open keys and the hints. The result is a list of slot
    // keys, where null marks an empty slot.
    val reconciledSlots = remember(slotMap.value, panelKeys, slotHints.value) {
        reconcileMultiSlots(slotMap.value, panelKeys, slotHints.value)
    }
    // Panel for each slot (null = empty slot).
    val panelBySlot = remember(panels, reconciledSlots) {
        // A slot key with no matching open panel yields null, which is drawn as an empty add cell.
        reconciledSlots.map { slotKey -> panels.firstOrNull { it.request.key == slotKey } }
    }
    val realPanels = panelBySlot.filterNotNull()
    // The grid also shows with one panel or none while the multiview flag in the UI state is set.
    val multiEnabled = state.multiviewMode || realPanels.size > 1
    val layout = remember { mutableStateOf(rememberedLayout) }
    val fitState = remember { mutableStateOf(rememberedFit) }
    var fit by fitState
    val picture = remember { mutableStateOf(rememberedPicture) }
    // A sleep timer that is still running survives leaving and re-entering the player.
    val sleepAt = remember {
        // A deadline already in the past is dropped to 0, so re-entering the player never starts
        // with an expired timer.
        mutableLongStateOf(if (sleepDeadline > SystemClock.elapsedRealtime()) sleepDeadline else 0L)
    }
    val asleep = remember { mutableStateOf(false) }
    val layoutCells = remember(layout.value, multiEnabled, realPanels.size) {
        // The grid always asks for three cells, so empty slots appear as add cells. Outside the
        // grid there are at most one real panel and one cell.
        layout.value.cells(if (multiEnabled) 3 else realPanels.size)
    }
    val focusState = remember { mutableIntStateOf(0) }
    var focusSlot by focusState
    // layoutCells is never empty, so the range is at least 0..0. A stale slot past the last cell
    // is clamped to the last cell.
    val effectiveFocus = focusSlot.coerceIn(0, layoutCells.lastIndex.coerceAtLeast(0))
    val focusedPanel = panelBySlot.getOrNull(effectiveFocus)
    // Null when there are no panels, when there are several, or when the grid is on. All the
    // single-view logic keys off this panel.
    val activePanel = realPanels.singleOrNull()?.takeUnless { multiEnabled }
    val activeKey = activePanel?.request?.key
    val openPanel = remember { mutableStateOf(PMode.NONE) }
    val menuState = remember { mutableIntStateOf(0) }
    var menuIndex by menuState
    val pickerTab = remember { mutableIntStateOf(0) }
    val pickerIndex = remember { mutableIntStateOf(0) }
    val toast = remember { mutableStateOf<String?>(null) }
    val chromeVisible = remember { mutableStateOf(true) }
    val osdToken = remember { mutableIntStateOf(0) }
    var interactionTick by osdToken
    // Seeded with the active key on the first composition. It is handed to neonPlayerOnKeyChanged
    // and PendingPanelOpener.
    val lastKeyState = remember { mutableStateOf(activeKey) }
    val lastKey = lastKeyState.value
    // When no panel is active, the last key stands in, so the zap list and item lookup still find
    // a position while a new channel is tuning.
    val currentKey = activeKey ?: lastKey
    val isLive = activePanel?.request?.kind == ContentKind.LIVE
    val isVod = activePanel != null && !isLive
    val zapList = remember(currentKey, isVod, state.visibleItems, state.liveItems, state.items) {
        // On-demand content and a missing key give no zap list, so zapBy does nothing and no
        // position counter is shown.
        if (isVod || currentKey == null) emptyList<CatalogItem>() else HomeSeed.zapList(state, currentKey)
    }
    // This is -1 when the current key is not in the list. The overlays then show the position as
    // 1, and zapBy starts from index 0.
    val zapIndex = zapList.indexOfFirst { it.key == currentKey }
    val pending = remember { mutableStateOf<Pending?>(null) }
    // Catalog entry of the playing item: from the zap list, else from the loaded category.
    val item = remember(currentKey, zapList, state.items) {
        zapList.firstOrNull { it.key == currentKey } ?: state.items.firstOrNull { it.key == currentKey }
    }

    val categoryNameById = remember(state.categories) {
        // Only live categories are mapped. The ids are the keys the overlays use to look up a
        // channel's category name.
        state.categories.filter { it.kind == ContentKind.LIVE }.associate { it.id to it.name }
    }
    val liveByCategory = remember(state.liveItems, categoryNameById) {
        // Kept as a Lazy, so the grouping runs only when a picker reads .value. Channels whose
        // category is not a live category are dropped. Groups follow the order in which each
        // category id first appears in liveItems.
        lazy { state.liveItems.filter { it.categoryId in categoryNameById.keys }.groupBy { it.categoryId }.map { (id, items) -> categoryNameById[id].orEmpty() to items } }
    }
    val favoritesCategoryLabel = stringResource(R.string.live_favorites)
    val favoriteLive = remember(state.liveItems, categoryNameById, state.favorites, favoritesCategoryLabel) {
        // A single pseudo-category holding every favourite channel, in the order of the live
        // categories. It is keyed on the same inputs as liveByCategory, so it is rebuilt whenever
        // that would be.
        lazy { listOf(favoritesCategoryLabel to liveByCategory.value.flatMap { it.second }.filter { it.key in state.favorites }) }
    }
    val trackRefresh = remember { mutableIntStateOf(0) }

    // Null in the grid and with no panel. The track lists below are then empty, and the AUDIO and
    // SUBTITLES actions are not offered.
    val player = activePanel?.player

    // Re-reads the track lists whenever the player reports new tracks.
    DisposableEffect(player) {
        // Bumping the counter invalidates the remembered audio and subtitle lists below, so they
        // are re-read from the player.
        val listener = NeonPlayerTrackListener(trackRefresh)
        // The effect is keyed on the player, so switching to another player removes the listener
        // from the old one before adding it to the new one.
        player?.addListener(listener)
        onDispose { player?.removeListener(listener) }
    }

    val audioTracks = remember(player, trackRefresh.intValue) {
        // trackRefresh is part of the key, so a track change re-runs audio(...) even though the
        // player instance is the same.
        player?.let { audio(it) } ?: emptyList()
    }
    val subTracks = remember(player, trackRefresh.intValue) {
        player?.let { text(it) } ?: emptyList()
    }
    val trackNumber = stringResource(R.string.player_track_number)
    val closedCaptions = stringResource(R.string.player_track_cc)
    val audioLabels = remember(audioTracks, state.language, trackNumber) {
        // trackNumber is a format string; the lambda formats a track number into it for
        // TrackNames.names to use.
        TrackNames.names(ArrayList(audioTracks.map { it.info }), state.language, closedCaptions) { number -> trackNumber.format(number) }
    }
    val subLabels = remember(subTracks, state.language, trackNumber) {
        TrackNames.names(ArrayList(subTracks.map { it.info }), state.language, closedCaptions) { number -> trackNumber.format(number) }
    }
    val adultKeys = remember(state.categories) { AdultContent.keys(state.categories) }
    val accountId = state.account?.id
    // The "last channel" is only restored for the account it was recorded for.
    val lastChannel = remember(accountId) {
        // Remembered per account id, so switching accounts looks up recallPrevious again.
        mutableStateOf(recallPrevious?.takeIf { it.accountId == accountId }?.item)
    }

    val capacityReduced = stringResource(R.string.multi_capacity_reduced)
    val sleepWarning = stringResource(R.string.player_sleep_warning)
    val sleepSet = stringResource(R.string.player_sleep_set)
    val sleepCancelled = stringResource(R.string.player_sleep_cancelled)
    // Formatted with the current panel count at every recomposition.
    val multiLimit = stringResource(R.string.multi_limit, realPanels.size)
    val alreadyOpen = stringResource(R.string.multi_already_open)
    val tuning = stringResource(R.string.player_tuning)

    LaunchedEffect(activeKey) {
        // Restarts on every change of the active key, including to null. It is handed the pending
        // slot, the recall state and the OSD token so that it can update them.
        neonPlayerOnKeyChanged(activeKey, isLive, item, actions, accountId, lastKeyState, asleep, pending, osdToken, state, adultKeys, lastChannel)
    }
    LaunchedEffect(sleepAt.longValue) {
        // Keyed on the deadline, so setting, changing or cancelling the timer restarts the wait
        // with the new value.
        neonPlayerSleepWarning(sleepWarning, actions, sleepAt, toast, openPanel, pending, asleep)
    }
    LaunchedEffect(pending.value) {
        val target = pending.value ?: return@LaunchedEffect
        // Runs each time a new Pending is set, which is how zapBy and the pickers start tuning a
        // channel.
        neonPlayerLoadPending(actions, pending)
    }
    val error = state.error
    // Seeded with the error present at first composition, so an error that is already there does
    // not raise a toast on entry.
    val lastError = remember { mutableStateOf(error) }
    LaunchedEffect(error) {
        // A toast appears only when the error changes to a new non-null value. An error also
        // cancels any pending zap and the slots asked for.
        syncPlaybackError(state, pending, slotHints, lastError, toast)
    }
    // Keyed on the text, so a new message restarts the 3 s timer. Setting the same text again
    // leaves the state unchanged and does not extend the timer.
    LaunchedEffect(toast.value) {
        if (toast.value != null) {
            delay(3_000)
            toast.value = null
        }
    }
    LaunchedEffect(coordinator) {
        // The capacity string is passed in because it is read in composition and cannot be read
        // inside the coroutine.
        collectNotices(coordinator, capacityReduced, toast)
    }
    // Every interaction shows the on-screen chrome again for a while.
    LaunchedEffect(interactionTick) {
        showOsdTemporarily(chromeVisible)
    }
    LaunchedEffect(multiEnabled, layout.value) {
        // Switching between single view and grid, or changing the layout, goes through
        // bumpOsdToken with the OSD counter.
        bumpOsdToken(multiEnabled, osdToken)
    }
    LaunchedEffect(panelKeys, reconciledSlots, effectiveFocus) {
        // Keyed on the keys, the slots and the focus, so any change in which panel holds the
        // focused cell goes through neonPlayerSelectAudio again.
        neonPlayerSelectAudio(multiEnabled, focusedPanel, coordinator)
    }
    // Starts as the keys at first composition. The sync effect is given this state to compare
    // against the next key list.
    val previousKeys = remember { mutableStateOf(panelKeys) }
    // Keeps the grid's slot order and moves the focus onto a newly opened panel.
    LaunchedEffect(panelKeys) {
        neonPlayerSyncSlots(panelKeys, reconciledSlots, multiEnabled, previousKeys, slotMap, slotHints, focusState, osdToken)
    }

    val onInteraction: () -> Unit = { interactionTick++ }
    // Focusing an empty slot moves the highlight but leaves the audio where it was.
    val onFocusSlot: (Int) -> Unit = { slot ->
        focusSlot = slot
        onInteraction()
        panelBySlot.getOrNull(slot)?.let { coordinator.selectAudio(it.request.key) }
    }
    val zapBy: (Int) -> Unit = { step ->
        onInteraction()
        if (zapList.isNotEmpty()) {
            val from = if (zapIndex >= 0) zapIndex else 0
            // floorMod wraps both ways. With 10 channels, index 0 and step -1 give index 9, and
            // index 9 with step 1 gives 0. When the key is not found, from is 0, so step 1 lands
            // on index 1.
            val next = zapList[Math.floorMod(from + step, zapList.size)]
            // A one-channel list gives back the same key, and no zap starts.
            if (next.key != activeKey) pending.value = Pending(next, zapList.indexOf(next))
        }
    }
    // A function object built fresh on each recomposition, so it captures the current panels,
    // focus and pickers.
    val openAddPicker: () -> Unit = PendingPanelOpener(
        panelBySlot, effectiveFocus, realPanels, coordinator, multiLimit, tuning, actions, activePanel, lastKey, liveByCategory,
        slotHints, toast, pending, addTargetSlot, lastKeyState, pickerTab, pickerIndex, openPanel,
    )

    // Focus on an empty multiview cell.
    val emptyFocus = multiEnabled && focusedPanel == null
    // Read once, so the menu rows and their labels agree on the same episode.
    val nextEpisode = state.nextEpisode
    val mainActions = if (multiEnabled) {
        // In the grid, the row set depends on the focused cell. The menu index is a position in
        // this list, so rows that appear or disappear shift it.
        buildList {
            add(PMainAction.LAYOUT)
            // Slot 0 is already the big cell, and EvenRow has no big cell, so in those cases there
            // is nothing to enlarge.
            if (!emptyFocus && effectiveFocus != 0 && layout.value != MultiLayout.EvenRow) {
                add(PMainAction.MAKE_BIG)
            }
            // Three is the grid's cell count, so ADD disappears once every cell holds a panel.
            if (realPanels.size < 3) add(PMainAction.ADD)
            if (!emptyFocus) {
                add(PMainAction.REMOVE)
                add(PMainAction.ONLY)
            }
            add(PMainAction.VIDEO_MODE)
            add(PMainAction.SLEEP)
            // Reporting needs a panel, so it is offered only when the focused cell is not empty.
            if (!emptyFocus) add(PMainAction.REPORT)
            add(PMainAction.CLOSE)
        }
    } else if (activePanel == null) {
        // With no panel and no grid, the menu offers only the way out.
        listOf(PMainAction.CLOSE)
    } else {
        buildList {
            if (isLive) {
                add(PMainAction.ADD)
                // Offered only when a last channel exists and it is not the channel now playing.
                if (lastChannel.value != null && lastChannel.value?.key != activeKey) {
                    add(PMainAction.LAST_CHANNEL)
                }
            } else if (nextEpisode != null) {
                add(PMainAction.NEXT)
            }
            // AUDIO needs at least two tracks to choose from, while SUBTITLES needs only one
            // because "off" is always added.
            if (audioTracks.size > 1) add(PMainAction.AUDIO)
            if (subTracks.isNotEmpty()) add(PMainAction.SUBTITLES)
            add(PMainAction.PICTURE)
            add(PMainAction.SLEEP)
            // Restarting is offered only for on-demand content; live streams have no start to go
            // back to.
            if (!isLive) add(PMainAction.RESTART)
            add(PMainAction.REPORT)
            add(PMainAction.CLOSE)
        }
    }

    // In the grid, the focused cell's panel is reported, and an empty cell gives a null target.
    val reportPanel = if (multiEnabled) focusedPanel else activePanel
    val target = reportPanel?.request?.let { ReportTarget(it.key, it.title, it.kind) }
    // Keyed on the kind only, so the problem list stays the same across zaps between channels of
    // the same kind.
    val problems = remember(target?.kind) {
        target?.let { ReportProblem.forKind(it.kind) } ?: emptyList()
    }
    val reportSent = stringResource(R.string.report_sent)
    val reportAlready = stringResource(R.string.report_already)
    val setSleep: (Int) -> Unit = { minutes ->
        if (minutes <= 0) {
            // Zero or a negative value cancels the timer and clears the global, so a later visit
            // does not restore it.
            sleepAt.longValue = 0L
            sleepDeadline = 0L
            toast.value = sleepCancelled
        } else {
            // Example: 30 minutes sets a deadline of now + 1,800,000 ms. The global copy lets the
            // timer outlive this screen.
            sleepAt.longValue = SystemClock.elapsedRealtime() + minutes * 60_000L
            sleepDeadline = sleepAt.longValue
            toast.value = sleepSet.format(minutes)
        }
    }
    val errorChoice = remember { mutableIntStateOf(0) }
    var errorIndex by errorChoice
    // RETRY is always first, so index 0 always exists. The other buttons depend on the live state,
    // the last channel and the report target.
    val errorActions = buildList {
        add(PErrorAction.RETRY)
        if (isLive && lastChannel.value != null && lastChannel.value?.key != activeKey) {
            add(PErrorAction.LAST_CHANNEL)
        }
        if (target != null) add(PErrorAction.REPORT)
    }
    // A panel that is retrying does not count as failed, even if it still holds an error code.
    val panelFailed = activePanel != null && activePanel.errorCode != null && !activePanel.retrying
    // Restarts when a panel starts or stops failing and when the active key changes, handing the
    // highlighted error button to neonPlayerClearErrorChoice.
    LaunchedEffect(panelFailed, activeKey) {
        neonPlayerClearErrorChoice(errorChoice)
    }

    // A single dispatcher for every main-menu action. It is rebuilt each recomposition, with the
    // state holders it needs to change.
    val onMainAction: (PMainAction) -> Unit = NeonPlayerLambda3(
        focusedPanel, openAddPicker, state, activePanel, audioTracks, subTracks, target, onClose, openPanel, layout, menuState,
        reconciledSlots, effectiveFocus, slotMap, slotHints, focusState, realPanels, coordinator, actions, fitState, osdToken,
        lastChannel, pending, picture, sleepAt,
    )
    // Tab 0 is the only category in favoriteLive.
    val openFavorites: () -> Unit = {
        pickerTab.intValue = 0
        pickerIndex.intValue = favoriteLive.value.positionOf(activeKey).second
        openPanel.value = PMode.FAVORITES
    }
    // Built each recomposition from the current favourites and active key.
    val onFavoritesPickerKey = NeonPlayerListKeys(favoriteLive, pickerTab, pickerIndex, activeKey, actions, toast, openPanel)
    // Back leaves a sub-menu for the main menu, closes the main menu, or leaves the player.
    val onBack: () -> Unit = {
        val parent = when (openPanel.value) {
            // Sub-menus opened from the main menu map back to their action; pickers and the main
            // menu itself map to null.
            PMode.AUDIO -> PMainAction.AUDIO
            PMode.SUBTITLES -> PMainAction.SUBTITLES
            PMode.SLEEP -> PMainAction.SLEEP
            PMode.REPORT -> PMainAction.REPORT
            PMode.LAYOUT -> PMainAction.LAYOUT
            else -> null
        }
        when {
            openPanel.value == PMode.NONE -> onClose()
            // Back lands on the row that opened the sub-menu. If that action is no longer in the
            // menu, the whole menu closes instead.
            parent != null && parent in mainActions -> {
                menuIndex = mainActions.indexOf(parent)
                openPanel.value = PMode.MENU
            }
            else -> {
                openPanel.value = PMode.NONE
                menuIndex = 0
            }
        }
    }
    // Moves the selection in the open menu, with the menu index and mode state it is given.
    val moveMenu = NeonPlayerPick(menuState, openPanel)
    // Used by the channel picker opened by ADD. It gets the open keys, the limit text and the
    // target slot so it can refuse a duplicate or an over-limit channel.
    val onChannelPickerKey = NeonPlayerCatalogKeys(
        liveByCategory, pickerTab, pickerIndex, panelKeys, alreadyOpen, realPanels, coordinator, multiLimit, actions, slotHints,
        toast, addTargetSlot, openPanel,
    )
    // Single view: live zapping, on-demand seeking and the error screen's actions.
    val onSingleViewKey = NeonPlayerRemoteKeys(
        coordinator, errorActions, onMainAction, zapBy, onInteraction, openFavorites, errorChoice,
        remember { mutableStateOf(false) }, menuState, openPanel,
    )
    // The handler object is built for each key press, so it always sees the current cells and
    // focus.
    val onMultiKey: (Key) -> Boolean = { key ->
        onInteraction()
        NeonPlayerGridKeys(
            layoutCells, effectiveFocus, onFocusSlot, onInteraction, focusedPanel, emptyFocus, openAddPicker, coordinator,
            menuState, openPanel,
        )(key)
    }
    val onSingleKey: (Key) -> Boolean = { key ->
        when (key) {
            // Up goes to the previous channel in the zap list and Down to the next; both wrap
            // around the ends.
            Key.DirectionUp -> {
                zapBy(-1)
                true
            }
            Key.DirectionDown -> {
                zapBy(1)
                true
            }
            // Select always opens the main menu on its first row.
            Key.DirectionCenter, Key.Enter -> {
                menuIndex = 0
                openPanel.value = PMode.MENU
                true
            }
            else -> false
        }
    }

    // A preview handler sees keys before any child does. It is given a way to clear the asleep
    // flag and the back action.
    val keyModifier = Modifier.fillMaxSize()
        .background(Color.Black)
        .onPreviewKeyEvent(NeonPlayerKeyHandler({ asleep.value = false }, onBack, asleep))
    val screenLabel = stringResource(if (multiEnabled) R.string.multi_title else R.string.a11y_player)
    val spokenDetail = if (multiEnabled) {
        // Screens are spoken 1-based; focus 0 is read as screen 1.
        val screen = stringResource(R.string.a11y_screen, effectiveFocus + 1)
        val focusedTitle = focusedPanel?.request?.title?.let { EventTeams.displayNameIfEvent(it) }
        spokenOf(screen, focusedTitle ?: stringResource(R.string.multi_add_placeholder))
    } else {
        (activePanel?.request?.title ?: item?.title)?.let { title ->
            if (isVod) HomeRows.displayTitle(title) else EventTeams.displayNameIfEvent(title)
        }
    }
    // Dispatches a key by menu mode. The sleep lambda maps row 0 to 0, which cancels, and row n to
    // SLEEP_MINUTES[n - 1], so row 3 sets 60 minutes.
    val onRemote = NeonPlayerModeKeyHandler(
        onChannelPickerKey, onFavoritesPickerKey, moveMenu, mainActions, audioTracks, subTracks, problems, multiEnabled,
        onMultiKey, activePanel, onSingleViewKey, onSingleKey, openPanel, { index -> onMainAction(mainActions[index]) }, layout,
        player, { index -> setSleep(if (index == 0) 0 else SLEEP_MINUTES[index - 1]) }, target, actions, reportSent, reportAlready,
        toast,
    )

    // The triple of menu mode, active key and chrome visibility is passed to remote together with
    // onRemote.
    Box(
        keyModifier
            .spoken(spokenOf(screenLabel, spokenDetail))
            .remote(Triple(openPanel.value, activeKey, chromeVisible.value), onRemote),
    ) {
        // The sleep screen replaces everything, even the grid. Otherwise the grid, the single view
        // or the empty view shows.
        when {
            asleep.value -> NeonAsleepView()
            // canAdd also needs the coordinator to allow another panel. The shown limit is never
            // above 3.
            multiEnabled -> NeonMultiView(
                panelBySlot,
                layoutCells,
                effectiveFocus,
                fit,
                realPanels.size < 3 && coordinator.canAddPanel,
                min(3, coordinator.maximumPanels),
                chromeVisible.value,
                chromeVisible.value && openPanel.value == PMode.NONE,
            )
            // Arguments are positional: the zap list size goes in as now, and the zap index as
            // currentIndex. The error actions go in as epg, and the highlighted error button as
            // streamQuality.
            activePanel != null -> NeonSingleView(
                activePanel,
                item,
                state,
                actions,
                categoryNameById,
                chromeVisible.value,
                pending.value,
                zapList.size,
                zapIndex,
                picture.value,
                onClose,
                errorActions,
                errorIndex,
            )
            else -> NeonEmptyView(pending.value, zapList.size, zapIndex)
        }

        val toastText = toast.value
        if (toastText != null) {
            // Drawn after the views, so it sits above the video and the overlays.
            Text(
                toastText,
                Modifier.align(Alignment.TopCenter)
                    .padding(top = 56.dp)
                    .background(Color(0xDD16161E), RoundedCornerShape(10.dp))
                    .padding(horizontal = 18.dp, vertical = 10.dp),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 2,
                style = NType.label,
            )
        }

        val subtitlesOff = stringResource(R.string.player_subtitles_off)
        val sleepOff = stringResource(R.string.player_sleep_off)
        // Each mode draws its panel above the current view. menuIndex is shared by every
        // list-style menu, so it is the row index of whichever list is open.
        when (openPanel.value) {
            PMode.NONE -> Unit
            PMode.MENU -> {
                // Single view titles the menu by content kind; the grid uses the multiview title.
                val menuTitle = stringResource(
                    if (!multiEnabled) {
                        if (isLive) R.string.player_options_live else R.string.player_options_vod
                    } else {
                        R.string.multi_title
                    },
                )
                // In the grid the subtitle names the marked cell, or the add placeholder for an
                // empty one.
                val menuSubtitle = if (multiEnabled) {
                    val focusedTitle = focusedPanel?.request?.title?.let { EventTeams.displayNameIfEvent(it) }
                    stringResource(R.string.multi_marked, focusedTitle ?: stringResource(R.string.multi_add_placeholder))
                } else {
                    val title = activePanel?.request?.title ?: item?.title ?: ""
                    if (isVod) HomeRows.displayTitle(title) else EventTeams.displayNameIfEvent(title)
                }
                // One row per main action, in the same order, so menuIndex can index both lists.
                val rows = mainActions.map { action ->
                    when (action) {
                        PMainAction.NEXT -> {
                            val nextLabel = nextEpisode?.let {
                                stringResource(R.string.player_next_episode, it.season, it.number)
                            }
                            // Shows the episode's season and number; the generic label is only a
                            // fallback when there is no next episode.
                            NMenuRow(nextLabel ?: label(action, fit, multiEnabled), null, false)
                        }
                        PMainAction.LAST_CHANNEL -> NMenuRow(
                            label(action, fit, multiEnabled),
                            lastChannel.value?.title?.let { EventTeams.displayNameIfEvent(it) },
                            false,
                        )
                        PMainAction.AUDIO -> {
                            val actionLabel = label(action, fit, multiEnabled)
                            val selected = audioTracks.indexOfFirst { it.info.selected }
                            // With no selected track, the index is -1 and getOrNull gives no
                            // detail.
                            NMenuRow(actionLabel, audioLabels.getOrNull(selected), false)
                        }
                        PMainAction.SUBTITLES -> {
                            val actionLabel = label(action, fit, multiEnabled)
                            val selected = subTracks.indexOfFirst { it.info.selected }
                            // With no selected subtitle track, the row reads as off.
                            NMenuRow(actionLabel, subLabels.getOrNull(selected) ?: subtitlesOff, false)
                        }
                        PMainAction.PICTURE -> {
                            val actionLabel = label(action, fit, multiEnabled)
                            NMenuRow(actionLabel, label(picture.value), false)
                        }
                        PMainAction.SLEEP -> {
                            val deadline = sleepAt.longValue
                            // Example: 61,000 ms left gives (61,000 + 59,999) / 60,000 = 2
                            // minutes. Just 1 ms left still reads as 1 minute.
                            val now = SystemClock.elapsedRealtime()
                            // Remaining minutes, rounded up.
                            val minutesLeft = if (deadline > 0L && deadline > now) {
                                ((deadline - now + 59_999) / 60_000).toInt()
                            } else {
                                0
                            }
                            val actionLabel = label(action, fit, multiEnabled)
                            val detail = if (minutesLeft > 0) {
                                stringResource(R.string.player_sleep_left, minutesLeft)
                            } else {
                                sleepOff
                            }
                            NMenuRow(actionLabel, detail, false)
                        }
                        else -> NMenuRow(label(action, fit, multiEnabled), null, false)
                    }
                }
                // menuIndex is not clamped here, so a stale index past the last row highlights
                // nothing.
                NMenuBox(menuTitle, menuSubtitle, rows, menuIndex)
            }
            PMode.LAYOUT -> {
                val layoutTitle = stringResource(R.string.multi_layout_title)
                val rows = MultiLayout.entries.map { entry ->
                    NMenuRow(label(entry), null, entry == layout.value)
                }
                NMenuBox(layoutTitle, "", rows, menuIndex, stringResource(R.string.multi_layout_hint))
            }
            // Keyed categories of live channels, each a name with its channels; pickerTab picks
            // the category and pickerIndex the row.
            PMode.CHANNEL -> NeonChannelPicker(
                state,
                panels,
                pickerTab.intValue,
                pickerIndex.intValue,
                liveByCategory.value,
            )
            // The trailing true draws the favourites variant of the picker.
            PMode.FAVORITES -> NeonChannelPicker(
                state,
                panels,
                pickerTab.intValue,
                pickerIndex.intValue,
                favoriteLive.value,
                true,
            )
            PMode.AUDIO -> {
                val audioTitle = stringResource(R.string.player_audio_title)
                val rows = audioLabels.mapIndexed { index, name ->
                    NMenuRow(name, null, audioTracks.getOrNull(index)?.info?.selected == true)
                }
                NMenuBox(audioTitle, "", rows, menuIndex, stringResource(R.string.player_tracks_hint))
            }
            PMode.SUBTITLES -> {
                val subtitlesTitle = stringResource(R.string.player_subtitles_title)
                // The off row comes first, so menu row 0 is off and row i + 1 is subLabels[i].
                val offRow = listOf(NMenuRow(subtitlesOff, null, subTracks.none { it.info.selected }))
                val rows = subLabels.mapIndexed { index, name ->
                    NMenuRow(name, null, subTracks.getOrNull(index)?.info?.selected == true)
                }
                NMenuBox(
                    subtitlesTitle,
                    "",
                    offRow + rows,
                    menuIndex,
                    stringResource(if (isLive) R.string.player_subtitles_live_hint else R.string.player_tracks_hint),
                )
            }
            PMode.SLEEP -> {
                val deadline = sleepAt.longValue
                val now = SystemClock.elapsedRealtime()
                // The remaining time is rounded up to whole minutes, the same way as in the main
                // menu, before HomeSeed.sleepRow maps it to a row.
                val selectedRow = HomeSeed.sleepRow(
                    if (deadline > 0L && deadline > now) ((deadline - now + 59_999) / 60_000).toInt() else 0,
                )
                val sleepTitle = stringResource(R.string.player_menu_sleep)
                val offRow = listOf(NMenuRow(sleepOff, null, sleepAt.longValue <= 0L))
                // A minutes row is checked only while a timer runs and sleepRow matched row index
                // + 1.
                val rows = SLEEP_MINUTES.mapIndexed { index, minutes ->
                    NMenuRow(
                        stringResource(R.string.player_sleep_minutes, minutes),
                        null,
                        sleepAt.longValue > 0L && selectedRow == index + 1,
                    )
                }
                NMenuBox(sleepTitle, "", offRow + rows, menuIndex, stringResource(R.string.player_sleep_hint))
            }
            PMode.REPORT -> {
                val reportTitle = stringResource(R.string.report_title)
                val targetTitle = target?.title ?: ""
                // Live titles go through the event name formatter; on-demand titles through
                // displayTitle.
                val reportSubtitle = if (target?.kind == ContentKind.LIVE) {
                    EventTeams.displayNameIfEvent(targetTitle)
                } else {
                    HomeRows.displayTitle(targetTitle)
                }
                val rows = problems.map { problem ->
                    NMenuRow(stringResource(problem.label), null, false)
                }
                NMenuBox(reportTitle, reportSubtitle, rows, menuIndex, stringResource(R.string.report_hint))
            }
        }
    }
}

/**
 * Live-channel overlay: a clock and position pill at the top end, and a bottom band with the logo,
 * channel and category names, the current programme and the next one. The guide data comes from
 * state.epgByKey by item key, and the current and next entries are picked for the current second.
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
    // Null when there is no item or no guide data for this key yet.
    val epg = item?.let { e -> state.epgByKey[e.key] }
    // Reset for every channel; set 3 s after the channel shows (waitForLiveOverlay).
    val hasChecked = remember(item?.key) { mutableStateOf(false) }
    LaunchedEffect(item?.key) { waitForLiveOverlay(hasChecked) }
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
        Text(now.hhmm(), style = NType.label)
        // The position is shown 1-based, and an index of -1 reads as 1. The pill is left out when
        // the count is 0.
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
                // With no image, the first two letters of the title are shown in upper case, or
                // nothing when there is no title.
                if (item?.imageUrl != null) {
                    AsyncImage(
                        model = item.imageUrl,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                } else {
                    // A title shorter than two letters shows as is.
                    Text(
                        item?.title?.take(2)?.uppercase().orEmpty(),
                        style = NType.section.copy(color = NCyan),
                    )
                }
            }
            Spacer(Modifier.width(18.dp))
            Column {
                // Names in event categories are formatted as team names; others are cleaned
                // channel names.
                val catName = item?.let { e -> categoryNames[e.categoryId] }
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
        // Cases: with guide data present but no current or next entry, the block is hidden. With
        // no guide data, it shows loading until hasChecked turns true, then hides.
        val nothingToShow = current == null && next == null && (epg != null || hasChecked.value)
        if (!nothingToShow) {
            Spacer(Modifier.height(16.dp))
            Text(
                stringResource(R.string.epg_now),
                style = NType.caption.copy(color = NCyan, fontWeight = FontWeight.Bold, letterSpacing = 2.sp),
            )
            Spacer(Modifier.height(4.dp))
            // Loading text appears only in the channel's first 3 s. After that,
            // missing guide data hides the whole block through nothingToShow instead.
            if (epg == null && !hasChecked.value) {
                Text(stringResource(R.string.player_loading), style = NType.caption)
            } else {
                NEpgProgress(current, now, Modifier.width(640.dp))
            }
        }
        // Shown independently of the now block, so a known next entry shows even when there is no
        // current one.
        if (next != null) {
            Spacer(Modifier.height(8.dp))
            // An entry without a start time shows an empty time.
            val next_start = next.startSeconds?.hhmm().orEmpty()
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
    // One clock value drives the wall clock text.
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
            Column(Modifier.weight(1f)) {
                val clean = remember(title) { HomeRows.displayTitle(title) }
                Text(clean, style = NType.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
                val tags = remember(title, item) {
                    // Example tags for a rating of 8.0, a year and a genre: "★ 8.0", the year, and
                    // the genre in upper case, then any tags taken from the title. The rating is
                    // formatted in the default locale, so the decimal mark can be a comma.
                    listOfNotNull(
                        item?.rating?.takeIf { it > 0.0 }?.let { "★ ${"%.1f".format(it)}" },
                        item?.let { HomeRows.itemYear(it)?.toString() },
                        item?.genre?.takeIf { it.isNotBlank() }?.uppercase(),
                    ) + HomeRows.titleTags(title)
                }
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
            // Example: 30 min into 90 min gives 0.333. A duration of zero or less shows an empty
            // bar instead of dividing by zero.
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
            // Example: 90 min long at 30 min 10 s leaves 3,590,000 ms, which rounds up to 60
            // minutes. A position past the end shows 0, and an unknown duration shows no time
            // left.
            val leftText = left?.let {
                stringResource(R.string.player_minutes_left, it.toInt())
            }
            val nextText = nextEpisode?.let {
                stringResource(R.string.player_next_episode, it.season, it.number)
            }
            // When both parts are missing, an empty text still holds the hint on the right.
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

/**
 * An "add channel" cell in the multi-slot grid: shows the slot number and either
 * a prompt to choose a channel or a notice that no channel can be added.
 */
@Composable
internal fun NeonAddCell(selected: Boolean, canChoose: Boolean, channelCount: Int, nextSlot: Int) {
    Box(Modifier.fillMaxSize().background(NPanel, RectangleShape), contentAlignment = Alignment.Center) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // Slot numbers are shown 1-based.
            Text(androidx.compose.ui.res.stringResource(R.string.multi_slot_number, nextSlot + 1), style = NType.caption)
            // canChoose switches between the prompt, brighter when selected, and the unavailable
            // notice with the channel count.
            if (canChoose) {
                Text(
                    androidx.compose.ui.res.stringResource(R.string.multi_choose_channel),
                    style = NType.section.copy(color = if (selected) Color.White else NMuted),
                )
            } else {
                Text(
                    androidx.compose.ui.res.stringResource(R.string.multi_add_unavailable, channelCount),
                    style = NType.body.copy(color = NMuted),
                    modifier = Modifier.padding(horizontal = 24.dp),
                )
            }
        }
        // Frame around the selected cell.
        if (selected) Box(Modifier.fillMaxSize().border(3.dp, NCyan, RectangleShape))
    }
}

/** The sleep screen: a notice that the sleep timer has finished, with a hint on how to resume. */
@Composable
internal fun BoxScope.NeonAsleepView() {
    Column(
        Modifier.align(Alignment.Center),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            androidx.compose.ui.res.stringResource(R.string.player_menu_sleep),
            style = NType.caption.copy(color = NCyan, fontWeight = FontWeight.Bold, letterSpacing = 2.sp),
        )
        Spacer(Modifier.height(10.dp))
        Text(
            androidx.compose.ui.res.stringResource(R.string.player_sleep_done),
            style = NType.title,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            androidx.compose.ui.res.stringResource(R.string.player_sleep_resume),
            style = NType.body.copy(color = NMuted),
        )
    }
}

/*
 * Draws one playback cell, covering the video surface, the loading or error
 * overlay, the live badge, the audio indicator and the title strip.
 */
@Composable
fun NeonCell(panel: PlaybackPanel, focused: Boolean, active: Boolean, paused: Boolean) {
    // The dark fill shows before the first video frame and behind any overlay.
    Box(Modifier.fillMaxSize().background(NInk)) {
        // compact is true only when the cell is active and not paused.
        SunsetVideoSurface(
            panel = panel,
            modifier = Modifier.fillMaxSize(),
            compact = active && !paused,
            focusable = false,
        )
        val centre = Modifier.align(Alignment.Center)
        // Retrying comes first, then an error code, then buffering, so at most one centre overlay
        // shows.
        if (panel.retrying) NLoading(stringResource(R.string.player_loading), centre, true)
        else {
            val errorCode = panel.errorCode
            when {
                errorCode != null ->
                    Text(stringResource(R.string.player_no_signal_code, errorCode),
                        style = NType.body, modifier = centre.padding(horizontal = 16.dp),
                        overflow = TextOverflow.Ellipsis, maxLines = 2)
                panel.isBuffering -> NLoading(stringResource(R.string.player_loading), centre, true)
            }
        }
        // Live badge
        Row(Modifier.align(Alignment.TopStart).padding(8.dp),
            verticalAlignment = Alignment.CenterVertically) {
            // The live badge is drawn on every cell, whatever the content kind.
            Box(Modifier.size(6.dp).background(NLive, androidx.compose.foundation.shape.RoundedCornerShape(3.dp)))
            Spacer(Modifier.width(4.dp))
            Text(stringResource(R.string.player_live_badge),
                style = NType.caption.copy(
                    color = androidx.compose.ui.graphics.Color.White,
                    fontWeight = FontWeight.Bold, fontSize = 11.sp, lineHeight = 13.sp))
        }
        // Audio indicator on the focused cell.
        if (focused) Row(
            Modifier.align(Alignment.TopEnd).padding(10.dp).background(
                androidx.compose.ui.graphics.Color(0xCC0A0A0F), androidx.compose.foundation.shape.RoundedCornerShape(8.dp)
            ).padding(horizontal = 10.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The audio pill shows only on the focused cell, with a different icon and text for
            // audible and muted.
            val audible = panel.isAudible
            Icon(
                if (audible) androidx.compose.material.icons.Icons.Filled.GraphicEq
                else androidx.compose.material.icons.Icons.Filled.VolumeOff,
                null, Modifier.size(18.dp), if (audible) NCyan else NMuted,
            )
            Spacer(Modifier.width(6.dp))
            Text(
                stringResource(if (audible) R.string.multi_audio else R.string.multi_no_audio),
                style = NType.caption.copy(color = androidx.compose.ui.graphics.Color.White, fontWeight = FontWeight.Bold, letterSpacing = 1.sp),
            )
        }
        // Title strip over a fade to dark.
        val label = EventTeams.displayNameIfEvent(panel.request.title)
        Text(
            label,
            modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth()
                .background(androidx.compose.ui.graphics.Brush.verticalGradient(
                    listOf(androidx.compose.ui.graphics.Color.Transparent, androidx.compose.ui.graphics.Color(0xCC0A0A0F))))
                .padding(horizontal = 12.dp, vertical = 8.dp),
            style = NType.label, overflow = TextOverflow.Ellipsis, maxLines = 1,
        )
        // Drawn last so the focus frame sits over the title strip and video.
        if (focused) Box(Modifier.fillMaxSize().border(3.dp, NCyan, androidx.compose.ui.graphics.RectangleShape))
    }
}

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
    // A set, so the mark check in every row is a quick lookup.
    val openKeys = remember(panels) { panels.map { it.request.key }.toSet() }
    val items = picker.getOrNull(category)?.second ?: emptyList()
    // Only the picker opened for adding dims the screen; the favourites variant leaves the video
    // visible.
    if (!channels) {
        // Dim everything behind the picker
        Box(Modifier.fillMaxSize().background(Color(0x99000000)))
    }
    val currentCategory = picker.getOrNull(category)?.first.orEmpty()
    val selected = items.getOrNull(pick)
    // The spoken text is the selected row's name plus its open mark, with the leading bullet and
    // spaces trimmed so they are not read aloud.
    val spokenText = selected?.let {
        val title = if (HomeRows.isEventCategory(currentCategory)) EventTeams.displayName(it.title) else ChannelNames.clean(it.title)
        val status = if (it.key in openKeys) {
            stringResource(if (channels) R.string.channels_watching_mark else R.string.multi_open_mark).trimStart('•', ' ')
        } else null
        listOfNotNull(title, status).joinToString(", ")
    }
    // The favourites variant sits at the start and is 440 dp wide. The add variant sits at the end
    // and is 480 dp wide.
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
        // True for event categories; it switches the rows to team display names.
        val ordinal = HomeRows.isEventCategory(categoryName)
        // The shown number is capped at the category count. An empty picker reads 0/0.
        Text(
            "${(category + 1).coerceAtMost(picker.size)}/${picker.size}  ·  ${HomeRows.shortCategory(categoryName)}",
            style = NType.body.copy(color = NCyan),
            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (items.isEmpty()) Text(stringResource(R.string.picker_empty), style = NType.body.copy(color = NMuted))
        // An 8-row window that keeps the pick in its fifth row when it can. With 20 items, pick 10
        // shows rows 6 to 13, and pick 18 shows rows 12 to 19. Fewer than 8 items start at 0.
        val start = (pick - 4).coerceAtLeast(0).coerceAtMost((items.size - 8).coerceAtLeast(0))
        // idx counts within the window, so start is added back before comparing with pick.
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
                // Items already playing in any panel carry a mark, worded by variant.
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

@Composable
fun BoxScope.NeonEmptyView(
  pending: Pending?,
  count: Int,
  index: Int,
) {
  // Clock and queue position at the top end; tuning status or the empty
  // message in the centre.
  val now = rememberNowSeconds()
  Row(
    Modifier
      .align(Alignment.TopEnd)
      .padding(horizontal = 48.dp, vertical = 32.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    Text(now.hhmm(), style = NType.label)
    // A negative index is shown as 1, and the counter is hidden when there is no zap list.
    if (count > 0) {
      Text(
        "  ·  ${(if (index < 0) 0 else index) + 1} / $count",
        style = NType.label.copy(color = NMuted),
      )
    }
  }
  Column(
    Modifier.align(Alignment.Center),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // A pending zap shows its target title; with nothing pending, the empty message shows.
    if (pending != null) {
      Text(stringResource(R.string.player_tuning), style = NType.title)
      Spacer(Modifier.height(8.dp))
      Text(
        pending.target.title,
        style = NType.body.copy(color = NMuted),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
      )
    } else {
      Text(
        stringResource(R.string.player_empty),
        style = NType.body.copy(color = NMuted)
      )
    }
  }
}

/**
 * Multi-view grid filling the box, with an optional one-line hint pill at the
 * top centre.
 */
@Composable
fun BoxScope.NeonMultiView(
  ordered: List<PlaybackPanel?>,
  cells: List<CellRect>,
  focus: Int,
  fitOverride: Boolean,
  canAdd: Boolean,
  limit: Int,
  hintVisible: Boolean,
  hint: Boolean,
) {
  // NeonMultiViewBuilder is given the cells, the ordered panels with nulls for empty slots, the
  // focus, the hint flag, the fit flag and the add limits.
  BoxWithConstraints(Modifier.fillMaxSize()) {
    NeonMultiViewBuilder(cells, ordered, focus, hintVisible, fitOverride, canAdd, limit)
  }
  // hint is shown only while the chrome is visible and no menu is open.
  if (hint) {
    Text(
      stringResource(R.string.multi_hint),
      style = NType.caption,
      maxLines = 1,
      modifier = Modifier
        .align(Alignment.TopCenter)
        .padding(top = 32.dp)
        .background(Color(0xB30A0A0F), RoundedCornerShape(8.dp))
        .padding(horizontal = 12.dp, vertical = 4.dp)
    )
  }
}

/**
 * Multi-view geometry as fractions of the whole canvas: a single pane fills it,
 * up to three panes follow the layout, more use a 2x2 grid.
 */
fun MultiLayout.cells(count: Int): List<CellRect> = when {
    // Count 0 or 1 gives a single full-canvas rect, so the list is never empty.
    count <= 1 -> listOf(CellRect(0f, 0f, 1f, 1f))
    // The first rect is the big one in every layout except EvenRow. That is why MAKE_BIG swaps a
    // cell into slot 0 and is not offered for EvenRow.
    count <= 3 -> when (this) {
        MultiLayout.TopBigBottomTwo ->
            listOf(CellRect(0f, 0f, 1f, .55f), CellRect(0f, .55f, .5f, .45f), CellRect(.5f, .55f, .5f, .45f))
        MultiLayout.LeftBigRightTwo ->
            listOf(CellRect(0f, 0f, .55f, 1f), CellRect(.55f, 0f, .45f, .5f), CellRect(.55f, .5f, .45f, .5f))
        // Three equal columns at x = 0, 1/3 and 2/3, each a third wide.
        MultiLayout.EvenRow ->
            List(3) { CellRect(it / 3f, 0f, 1f / 3f, 1f) }
        // The big pane is still listed first even though it sits lower, so slot 0 is the big pane
        // in this layout too.
        MultiLayout.BottomBigTopTwo ->
            listOf(CellRect(0f, .45f, 1f, .55f), CellRect(0f, 0f, .5f, .45f), CellRect(.5f, 0f, .5f, .45f))
    }
    else -> listOf(
        CellRect(0f, 0f, .5f, .5f), CellRect(.5f, 0f, .5f, .5f),
        CellRect(0f, .5f, .5f, .5f), CellRect(.5f, .5f, .5f, .5f),
    )
}

/**
 * Menu text for each layout, in the order the layout rows are built.
 */
@Composable
fun label(layout: MultiLayout): String = when (layout) {
            MultiLayout.LeftBigRightTwo -> stringResource(R.string.multi_layout_left_big)
            MultiLayout.BottomBigTopTwo -> stringResource(R.string.multi_layout_bottom_big)
            MultiLayout.TopBigBottomTwo -> stringResource(R.string.multi_layout_top_big)
            MultiLayout.EvenRow -> stringResource(R.string.multi_layout_row)
        }

/**
 * Menu text for a main action. aspectFill picks the video-mode wording, and multiAudio, which gets
 * the grid flag, picks "close all" over plain close.
 */
@Composable
fun label(action: PMainAction, aspectFill: Boolean, multiAudio: Boolean): String = when (action) {
            PMainAction.REPORT -> stringResource(R.string.report_title)
            PMainAction.CLOSE -> stringResource(if (multiAudio) R.string.multi_close_all else R.string.close)
            // The label follows the current fit flag.
            PMainAction.VIDEO_MODE -> stringResource(if (aspectFill) R.string.multi_video_crop else R.string.multi_video_fit)
            PMainAction.RESTART -> stringResource(R.string.player_menu_restart)
            PMainAction.AUDIO -> stringResource(R.string.player_menu_audio)
            PMainAction.SUBTITLES -> stringResource(R.string.player_menu_subtitles)
            PMainAction.PICTURE -> stringResource(R.string.player_menu_picture)
            PMainAction.SLEEP -> stringResource(R.string.player_menu_sleep)
            // Used only when no next episode is known; otherwise the menu formats season and
            // number.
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

/**
 * Single-stream view: the video surface, one status overlay, and the live overlay or the on-demand
 * OSD. Three effects keyed on the player track progress, save it and seek to a saved position;
 * each restarts when the player instance changes.
 */
@Composable
internal fun BoxScope.NeonSingleView(
    panel: PlaybackPanel, item: CatalogItem?, state: SunsetUiState, actions: SunsetActions?,
    guide: Map<String, String>, overlayVisible: Boolean, pending: Pending?, now: Int, currentIndex: Int,
    pictureMode: PictureMode, onFinished: () -> Unit,
    epg: List<PErrorAction>, streamQuality: Int,
) {
    // The player is read from the panel each composition; all three effects below are keyed on it.
    val player = panel.player
    val request = panel.request
    val isLive = request.kind == ContentKind.LIVE
    // Progress mirrors refreshed by the ticker below.
    val positionState = remember { mutableLongStateOf(0L) }
    val durationState = remember { mutableLongStateOf(0L) }
    val playingState = remember { mutableStateOf(true) }
    val progressPosition by positionState
    val progressDuration by durationState
    val playing by playingState
    // rememberUpdatedState lets the long-running tracking effect read the latest next episode
    // without restarting.
    val nextEpisodeState = rememberUpdatedState(state.nextEpisode)
    val nextEpisode by nextEpisodeState
    // Skipped entirely when there are no actions, and the progress mirrors then stay at zero.
    LaunchedEffect(player) {
        // Finished on-demand content moves on to the next episode, or leaves.
        actions?.let { trackPlayback(player, isLive, it, onFinished, positionState, durationState, playingState, nextEpisodeState) }
    }
    // On-demand progress is saved while it plays, for "continue watching".
    LaunchedEffect(player) {
        actions?.let { saveProgressPeriodically(isLive, player, it, panel) }
    }
    // On-demand content continues where it was left.
    LaunchedEffect(player) {
        if (!isLive) {
            // Without actions or a saved position, resumeAt is 0 and no seek happens.
            val resumeAt = actions?.resumePosition?.invoke(panel.request.key) ?: 0L
            if (resumeAt > 0L) player.seekTo(resumeAt)
        }
    }
    // ZOOM crops to fill, and stretch is turned on only for STRETCH.
    SunsetVideoSurface(panel, Modifier.fillMaxSize(), compact = pictureMode == PictureMode.ZOOM, focusable = false, stretch = pictureMode == PictureMode.STRETCH)

    // Order of precedence: retrying, then an error, then a pending zap, then buffering. Only one
    // of them shows at a time.
    if (panel.retrying) {
        NLoading(stringResource(R.string.player_loading), Modifier.align(Alignment.Center))
    } else if (panel.errorCode != null) {
        // Read into a local so the value checked above is the one used.
        val code = panel.errorCode!!
        // An expired account makes every playback fail until the user signs in again.
        val expiresAtSeconds = state.account?.info?.expiresAtSeconds
        // The expiry seconds are scaled to milliseconds before being compared with the wall clock.
        val tokenExpired = expiresAtSeconds != null
            && expiresAtSeconds.toLong() * 1000L < System.currentTimeMillis()
        // isLive is passed as showZapHint, tokenExpired as expired, epg as the action list, and
        // streamQuality as the focused button index.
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

    // Live content gets the badge, a paused card and the channel overlay. On-demand content gets
    // the OSD.
    if (isLive) {
        // Keyed to the stream key so each channel change shows the badge again.
        NTransientBadge(
            stringResource(R.string.player_live_badge),
            request.key,
            Modifier.align(Alignment.TopStart).padding(horizontal = 48.dp, vertical = 32.dp),
        )
        // The paused card needs playWhenReady to be false and no error or retry.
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
            // While zapping, the overlay shows the pending target and its index rather than the
            // channel still on screen.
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
        // Shown while the overlay is visible, or whenever playback is paused, so a paused stream
        // always shows its progress.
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

/* ─────────── Aviso de error de reproducción ─────────── */

/** Acciones del diálogo de error de reproducción. */
enum class PErrorAction { RETRY, LAST_CHANNEL, REPORT }

/**
 * <b>Error de reproducción</b> como diálogo centrado con su icono, título, pista,
 * fila de acciones y código de error.
 *   · [focusedIndex] = botón resaltado de [actions];
 *   · [expired] muestra el aviso de contenido caducado;
 *   · [showZapHint] muestra el aviso de canal y la pista para cambiar de canal.
 */
@Composable
fun BoxScope.NPlaybackError(
    errorCode: Int,
    showZapHint: Boolean,
    expired: Boolean,
    actions: List<PErrorAction>,
    focusedIndex: Int,
) {
    // The context is passed to online(...), which checks the network.
    val ctx = LocalContext.current
    // La conexión se vuelve a comprobar cuando cambia el código de error.
    val isOnline = remember(errorCode) { online(ctx) }
    // Offline wins over expired, and any other error gets the generic icon.
    val icon = when {
        !isOnline -> Icons.Filled.WifiOff
        expired  -> Icons.Filled.EventBusy
        else     -> Icons.Filled.ErrorOutline
    }
    // The channel wording is used only when online, not expired, and showZapHint is set. The hint
    // line below follows the same order.
    val titleRes = when {
        !isOnline -> R.string.player_error_offline
        expired  -> R.string.player_error_expired
        showZapHint -> R.string.player_error_channel
        else -> R.string.player_error_title
    }
    val msgRes = when {
        !isOnline -> R.string.player_error_offline_hint
        expired  -> R.string.player_error_expired_hint
        showZapHint -> R.string.player_error_channel_hint
        else -> R.string.player_error_title_hint
    }
    // One label per action, in the same order, so focusedIndex indexes both lists.
    val labels = actions.map { stringResource(
        when (it) {
            PErrorAction.RETRY -> R.string.player_error_retry
            PErrorAction.LAST_CHANNEL -> R.string.player_menu_last_channel
            PErrorAction.REPORT -> R.string.player_error_report
        },
    )
    }
    val msgTitle = stringResource(titleRes)
    val msgHint = stringResource(msgRes)
    // An out-of-range focusedIndex highlights no button and adds no button to the spoken text.
    val focusedAnnounce = labels.getOrNull(focusedIndex)?.let { stringResource(R.string.a11y_button, it) }
    // Todo el diálogo se anuncia como una sola unidad de voz.
    val announce = spokenOf(msgTitle, msgHint, focusedAnnounce)
    Column(
        Modifier
            .align(Alignment.Center)
            .widthIn(max = 660.dp)
            .background(Color(0xD90A0A0F), RoundedCornerShape(16.dp))
            .spoken(announce, true)
            .padding(horizontal = 28.dp, vertical = 22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon is always tinted with NSoon, whichever case is shown.
        Icon(icon, null, Modifier.size(40.dp), tint = NSoon)
        Spacer(Modifier.height(10.dp))
        Text(stringResource(titleRes), style = NType.title, textAlign = TextAlign.Center)
        Spacer(Modifier.height(6.dp))
        Text(
            stringResource(msgRes),
            style = NType.body.copy(color = NMuted),
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(16.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The focused button gets the thicker cyan border and the outline colour as its fill.
            labels.forEachIndexed { i, label ->
                val focused = i == focusedIndex
                val shape = RoundedCornerShape(10.dp)
                // clip rounds the rectangular background to the same shape the border uses.
                Text(
                    label,
                    modifier = Modifier
                        .clip(shape)
                        .background(if (focused) NOutline else NElevated, RectangleShape)
                        .border(
                            if (focused) 3.dp else 1.dp,
                            if (focused) NCyan else NOutline,
                            shape,
                        )
                        .padding(horizontal = 18.dp, vertical = 10.dp),
                    maxLines = 1,
                    style = NType.label.copy(
                        color = NText,
                        fontWeight = FontWeight.SemiBold,
                    ),
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        // The zap hint is added after the error code only when showZapHint is set, and the line
        // stays on one row.
        val code = stringResource(R.string.player_error_code, errorCode)
        val zapHint = if (showZapHint) {
            "  ·  " + stringResource(R.string.player_error_zap_hint)
        } else {
            ""
        }
        Text(text = code + zapHint, maxLines = 1, style = NType.caption)
    }
}
