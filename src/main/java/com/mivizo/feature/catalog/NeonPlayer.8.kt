package com.mivizo.feature.catalog

import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import com.mivizo.app.noche.R
import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.player.PlaybackCoordinator
import com.mivizo.player.PlaybackPanel
import com.mivizo.player.TrackNames
import com.mivizo.player.audio
import com.mivizo.player.text
import kotlinx.coroutines.delay
import kotlin.math.min

/**
 * These top-level values belong to the process, not to this composable, so they outlive leaving
 * and re-entering the player. Each is read once when remembered state is created and written back
 * whenever the user changes the setting.
 */
var recallPrevious: ChannelRecall? = null
var rememberedFit: Boolean = false
/**
 * A deadline on the SystemClock.elapsedRealtime clock, in milliseconds. 0 means no timer is set.
 */
var sleepDeadline: Long = 0L
/**
 * The sleep menu shows an "off" row at index 0, then one row per entry here. A menu index i
 * therefore maps to SLEEP_MINUTES[i - 1].
 */
val SLEEP_MINUTES = listOf(15, 30, 60, 90, 120)
var rememberedLayout: MultiLayout = MultiLayout.TopBigBottomTwo
var rememberedPicture: PictureMode = PictureMode.ORIGINAL

@Composable
fun NeonPlayer(
    state: SunsetUiState,
    actions: SunsetActions?,
    coordinator: PlaybackCoordinator,
    onClose: () -> Unit,
) {
    val panels by coordinator.panels.collectAsState()
    val panelKeys = remember(panels) { panels.map { it.request.key } }
    // Slot order of the multiview grid, and the slots requested for panels that are about to open.
    val slotMap = remember { mutableStateOf<List<String?>>(emptyList()) }
    val slotHints = remember { mutableStateOf<Map<String, Int>>(emptyMap()) }
    val addTargetSlot = remember { mutableIntStateOf(0) }
    val reconciledSlots = remember(slotMap.value, panelKeys, slotHints.value) {
        reconcileMultiSlots(slotMap.value, panelKeys, slotHints.value)
    }
    // Panel for each slot (null = empty slot).
    val panelBySlot = remember(panels, reconciledSlots) {
        reconciledSlots.map { slotKey -> panels.firstOrNull { it.request.key == slotKey } }
    }
    val realPanels = panelBySlot.filterNotNull()
    val multiEnabled = state.multiviewMode || realPanels.size > 1
    val layout = remember { mutableStateOf(rememberedLayout) }
    var fit by remember { mutableStateOf(rememberedFit) }
    val picture = remember { mutableStateOf(rememberedPicture) }
    // A sleep timer that is still running survives leaving and re-entering the player.
    val sleepAt = remember {
        // A deadline that has already passed is dropped, so re-entering the player does not fall
        // asleep straight away.
        mutableLongStateOf(if (sleepDeadline > SystemClock.elapsedRealtime()) sleepDeadline else 0L)
    }
    val asleep = remember { mutableStateOf(false) }
    val layoutCells = remember(layout.value, multiEnabled, realPanels.size) {
        // In multiview the grid always has three cells, so empty cells exist and can take focus.
        // In single view the cell count follows the number of open panels.
        cells(layout.value, if (multiEnabled) 3 else realPanels.size)
    }
    var focusSlot by remember { mutableIntStateOf(0) }
    // The stored focus may point past the current grid after a layout change or a closed panel, so
    // it is clamped here. With no cells, lastIndex is -1, and the clamp range becomes 0..0.
    val effectiveFocus = focusSlot.coerceIn(0, layoutCells.lastIndex.coerceAtLeast(0))
    val focusedPanel = panelBySlot.getOrNull(effectiveFocus)
    // A panel counts as "active" only in single view with exactly one panel open. Everything keyed
    // on activeKey is therefore null in multiview.
    val activePanel = realPanels.singleOrNull()?.takeUnless { multiEnabled }
    val activeKey = activePanel?.request?.key
    val openPanel = remember { mutableStateOf(PMode.NONE) }
    var menuIndex by remember { mutableIntStateOf(0) }
    val pickerTab = remember { mutableIntStateOf(0) }
    val pickerIndex = remember { mutableIntStateOf(0) }
    val toast = remember { mutableStateOf<String?>(null) }
    val chromeVisible = remember { mutableStateOf(true) }
    var interactionTick by remember { mutableIntStateOf(0) }
    // This keeps the last active key while no panel is active, for example between closing one
    // item and opening the next. The zap list and the catalog item keep resolving during that gap.
    var lastKey by remember { mutableStateOf(activeKey) }
    val currentKey = activeKey ?: lastKey
    val isLive = activePanel?.request?.kind == ContentKind.LIVE
    val isVod = activePanel != null && !isLive
    val zapList = remember(currentKey, isVod, state.visibleItems, state.liveItems, state.items) {
        // VOD has no channel list to zap through. With no known key, there is nothing to zap from
        // either.
        if (isVod || currentKey == null) emptyList<CatalogItem>() else HomeSeed.zapList(state, currentKey)
    }
    val zapIndex = zapList.indexOfFirst { it.key == currentKey }
    val pending = remember { mutableStateOf<Pending?>(null) }
    // Catalog entry of the playing item: from the zap list, else from the loaded category.
    val item = remember(currentKey, zapList, state.items) {
        zapList.firstOrNull { it.key == currentKey } ?: state.items.firstOrNull { it.key == currentKey }
    }

    val categoryNameById = remember(state.categories) {
        state.categories.filter { it.kind == ContentKind.LIVE }.associate { it.id to it.name }
    }
    val liveByCategory = remember(state.liveItems, categoryNameById) {
        // Lazy, so the filtering runs only when a picker or the add flow actually reads the list.
        // Only channels whose category is a known live category are kept.
        lazy { state.liveItems.filter { it.categoryId in categoryNameById.keys } }
    }
    val favoritesCategoryLabel = stringResource(R.string.live_favorites)
    val favoriteLive = remember(state.liveItems, categoryNameById, state.favorites, favoritesCategoryLabel) {
        // Favorites are drawn from the category-filtered live channels. A favorite outside every
        // known live category is never listed.
        lazy { liveByCategory.value.filter { it.key in state.favorites } }
    }
    val trackRefresh = remember { mutableIntStateOf(0) }

    val player = activePanel?.player

    // Re-reads the track lists whenever the player reports new tracks.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onTracksChanged(tracks: Tracks) {
                // Bumping this counter invalidates the remembered audio and subtitle lists below,
                // so they are re-read from the player.
                trackRefresh.intValue++
            }
        }
        player?.addListener(listener)
        // The listener is removed when the player instance changes or the player leaves
        // composition.
        onDispose { player?.removeListener(listener) }
    }

    val audioTracks = remember(player, trackRefresh.intValue) {
        player?.let { audio(it) } ?: emptyList()
    }
    val subTracks = remember(player, trackRefresh.intValue) {
        player?.let { text(it) } ?: emptyList()
    }
    val trackNumber = stringResource(R.string.player_track_number)
    val closedCaptions = stringResource(R.string.player_track_cc)
    val audioLabels = remember(audioTracks, state.language, trackNumber) {
        TrackNames.names(audioTracks.map { it.info }, state.language, closedCaptions) { number -> trackNumber.format(number) }
    }
    val subLabels = remember(subTracks, state.language, trackNumber) {
        TrackNames.names(subTracks.map { it.info }, state.language, closedCaptions) { number -> trackNumber.format(number) }
    }
    val adultKeys = remember(state.categories) { AdultContent.keys(state.categories) }
    val accountId = state.account?.id
    // The "last channel" is only restored for the account it was recorded for.
    val lastChannel = remember(accountId) {
        mutableStateOf(recallPrevious?.takeIf { it.accountId == accountId }?.item)
    }

    val capacityReduced = stringResource(R.string.multi_capacity_reduced)
    val sleepWarning = stringResource(R.string.player_sleep_warning)
    val sleepSet = stringResource(R.string.player_sleep_set)
    val sleepCancelled = stringResource(R.string.player_sleep_cancelled)
    val multiLimit = stringResource(R.string.multi_limit, realPanels.size)
    val alreadyOpen = stringResource(R.string.multi_already_open)
    val tuning = stringResource(R.string.player_tuning)

    LaunchedEffect(activeKey) {
        if (activeKey == null) return@LaunchedEffect
        lastKey = activeKey
        asleep.value = false
        pending.value = null
        interactionTick++
        // A non-adult live channel becomes the target of "last channel" after the next zap.
        if (isLive && item != null && item.categoryId !in adultKeys) {
            // The old recall is read before it is overwritten. It becomes "last channel" only if
            // it belongs to this account and differs from the channel now playing.
            val previous = recallPrevious?.takeIf { it.accountId == accountId }?.item
            if (previous != null && previous.key != item.key) lastChannel.value = previous
            recallPrevious = ChannelRecall(accountId, item)
        }
    }
    LaunchedEffect(sleepAt.longValue) {
        val deadline = sleepAt.longValue
        if (deadline <= 0L) return@LaunchedEffect
        // A deadline already in the past gives a zero delay, so the player falls asleep
        // immediately.
        delay((deadline - SystemClock.elapsedRealtime()).coerceAtLeast(0L))
        toast.value = sleepWarning
        openPanel.value = PMode.NONE
        pending.value = null
        asleep.value = true
        // Both the local and the process-wide deadline are cleared. Otherwise re-entering the
        // player would restore a timer that has already fired.
        sleepAt.longValue = 0L
        sleepDeadline = 0L
    }
    // A pending item is handed to playItem once and then cleared. The add picker refuses to open
    // while a zap is still pending.
    LaunchedEffect(pending.value) {
        val target = pending.value ?: return@LaunchedEffect
        actions?.playItem(target.item)
        pending.value = null
    }
    val error = state.error
    // Seeded with the current error, so an error that already exists on entry is not shown again
    // as a toast.
    val lastError = remember { mutableStateOf(error) }
    LaunchedEffect(error) {
        val current = state.error
        // A toast appears only when the error changes to a new non-null value. A newer error also
        // cancels any pending zap.
        if (current != null && current != lastError.value) {
            toast.value = current
            pending.value = null
        }
        lastError.value = current
    }
    LaunchedEffect(toast.value) {
        // Each different toast text restarts this effect and its 3-second timer. Setting the same
        // text again does not restart it.
        if (toast.value != null) {
            delay(3_000)
            toast.value = null
        }
    }
    LaunchedEffect(coordinator) {
        coordinator.capacityEvents.collect { toast.value = capacityReduced }
    }
    // Every interaction shows the on-screen chrome again for a while.
    LaunchedEffect(interactionTick) {
        chromeVisible.value = true
        delay(5_000)
        chromeVisible.value = false
    }
    LaunchedEffect(multiEnabled, layout.value) {
        // Entering multiview or switching layout counts as an interaction, so the chrome
        // reappears.
        if (multiEnabled) interactionTick++
    }
    LaunchedEffect(panelKeys, reconciledSlots, effectiveFocus) {
        if (multiEnabled && focusedPanel != null) coordinator.focus(focusedPanel)
    }
    val previousKeys = remember { mutableStateOf(panelKeys) }
    // Keeps the grid's slot order and moves the focus onto a newly opened panel.
    LaunchedEffect(panelKeys) {
        // Only the first newly opened key gets focus when several open at once.
        val added = panelKeys.firstOrNull { it !in previousKeys.value }
        // The reconciled order is written back so the next reconcile starts from it. Slot hints
        // for keys that are now open have been used and are dropped.
        slotMap.value = reconciledSlots
        slotHints.value = slotHints.value.filterKeys { it !in panelKeys }
        if (multiEnabled && added != null) {
            val slot = reconciledSlots.indexOf(added)
            if (slot >= 0) focusSlot = slot
        }
        previousKeys.value = panelKeys
        interactionTick++
    }

    val onInteraction: () -> Unit = { interactionTick++ }
    val onFocusSlot: (Int) -> Unit = { slot ->
        focusSlot = slot
        onInteraction()
        panelBySlot.getOrNull(slot)?.let { coordinator.focus(it) }
    }
    val zapBy: (Int) -> Unit = { step ->
        onInteraction()
        if (zapList.isNotEmpty()) {
            // If the current item is missing from the list, zapping starts from index 0. floorMod
            // wraps in both directions. Example: size 5, index 0, step -1 gives index 4.
            val from = if (zapIndex >= 0) zapIndex else 0
            val next = zapList[Math.floorMod(from + step, zapList.size)]
            // Zapping onto the item already playing is ignored.
            if (next.key != activeKey) pending.value = Pending(next)
        }
    }
    val openAddPicker: () -> Unit = {
        when {
            pending.value != null -> toast.value = tuning
            // The menu caps multiview at three panels here, even when the coordinator would allow
            // more.
            realPanels.size >= 3 || !coordinator.canAddPanel -> toast.value = multiLimit
            else -> {
                // The new panel goes into the focused cell if that cell is empty, else into the
                // first empty cell, else after the last cell.
                addTargetSlot.intValue = if (panelBySlot.getOrNull(effectiveFocus) == null) {
                    effectiveFocus
                } else {
                    panelBySlot.indexOfFirst { it == null }.let { if (it >= 0) it else panelBySlot.size }
                }
                pickerTab.intValue = 0
                // The picker opens on the playing channel when it is in the list, otherwise on the
                // first row.
                pickerIndex.intValue = liveByCategory.value.indexOfFirst { it.key == activeKey }.coerceAtLeast(0)
                openPanel.value = PMode.CHANNEL
            }
        }
    }

    // Focus on an empty multiview cell.
    val emptyFocus = multiEnabled && focusedPanel == null
    val nextEpisode = state.nextEpisode
    val mainActions = if (multiEnabled) {
        buildList {
            add(PMainAction.LAYOUT)
            // "Make big" swaps the focused cell with cell 0. It is hidden when it would do
            // nothing: when focus is already on cell 0, when the cell is empty, or in the ROW
            // layout.
            if (!emptyFocus && effectiveFocus != 0 && layout.value != MultiLayout.EvenRow) {
                add(PMainAction.MAKE_BIG)
            }
            if (realPanels.size < 3) add(PMainAction.ADD)
            if (!emptyFocus) {
                add(PMainAction.REMOVE)
                add(PMainAction.ONLY)
            }
            add(PMainAction.VIDEO_MODE)
            add(PMainAction.SLEEP)
            if (!emptyFocus) add(PMainAction.REPORT)
            add(PMainAction.CLOSE)
        }
    } else if (activePanel == null) {
        listOf(PMainAction.CLOSE)
    } else {
        buildList {
            if (isLive) {
                add(PMainAction.ADD)
                // "Last channel" is offered only when one is known and it is not the channel
                // already playing.
                if (lastChannel.value != null && lastChannel.value?.key != activeKey) {
                    add(PMainAction.LAST_CHANNEL)
                }
            } else if (nextEpisode != null) {
                add(PMainAction.NEXT)
            }
            // Audio needs at least two tracks to offer a choice. Subtitles need only one, because
            // the menu always adds an "off" row.
            if (audioTracks.size > 1) add(PMainAction.AUDIO)
            if (subTracks.isNotEmpty()) add(PMainAction.SUBTITLES)
            add(PMainAction.PICTURE)
            add(PMainAction.SLEEP)
            if (!isLive) add(PMainAction.RESTART)
            add(PMainAction.REPORT)
            add(PMainAction.CLOSE)
        }
    }

    val reportPanel = if (multiEnabled) focusedPanel else activePanel
    val target = reportPanel?.request?.let { ReportTarget(it.key, it.title, it.kind) }
    val problems = remember(target?.kind) {
        target?.let { ReportProblem.forKind(it.kind) } ?: emptyList()
    }
    val reportSent = stringResource(R.string.report_sent)
    val reportAlready = stringResource(R.string.report_already)
    val setSleep: (Int) -> Unit = { minutes ->
        if (minutes <= 0) {
            sleepAt.longValue = 0L
            sleepDeadline = 0L
            toast.value = sleepCancelled
        } else {
            // Multiplying by a Long avoids Int overflow. Example: 90 minutes gives a deadline
            // 5,400,000 ms from now.
            sleepAt.longValue = SystemClock.elapsedRealtime() + minutes * 60_000L
            sleepDeadline = sleepAt.longValue
            toast.value = sleepSet.format(minutes)
        }
    }
    var errorIndex by remember { mutableIntStateOf(0) }
    val errorActions = buildList {
        add(PErrorAction.RETRY)
        if (isLive && lastChannel.value != null && lastChannel.value?.key != activeKey) {
            add(PErrorAction.LAST_CHANNEL)
        }
        if (target != null) add(PErrorAction.REPORT)
    }
    val panelFailed = activePanel != null && activePanel.errorCode != null && !activePanel.retrying
    // The error screen's selection goes back to RETRY whenever the failure state or the channel
    // changes.
    LaunchedEffect(panelFailed, activeKey) {
        errorIndex = 0
    }

    val onMainAction: (PMainAction) -> Unit = { action ->
        when (action) {
            PMainAction.LAYOUT -> {
                menuIndex = MultiLayout.entries.indexOf(layout.value).coerceAtLeast(0)
                openPanel.value = PMode.LAYOUT
            }
            PMainAction.MAKE_BIG -> {
                // This swaps the slot keys, not the panels, so the focused panel moves into the
                // big cell 0. Focus follows it there.
                val slots = reconciledSlots.toMutableList()
                if (effectiveFocus in slots.indices) {
                    val big = slots[effectiveFocus]
                    slots[effectiveFocus] = slots[0]
                    slots[0] = big
                    slotMap.value = slots
                    focusSlot = 0
                }
                openPanel.value = PMode.NONE
            }
            PMainAction.ADD -> openAddPicker()
            PMainAction.REMOVE -> {
                focusedPanel?.let { coordinator.close(it) }
                openPanel.value = PMode.NONE
            }
            PMainAction.ONLY -> {
                // Panels are compared by identity, so only the focused instance is kept open.
                focusedPanel?.let { kept -> realPanels.filter { it !== kept }.forEach { coordinator.close(it) } }
                openPanel.value = PMode.NONE
            }
            PMainAction.VIDEO_MODE -> {
                fit = !fit
                rememberedFit = fit
                openPanel.value = PMode.NONE
            }
            PMainAction.NEXT -> {
                state.nextEpisode?.let { actions?.playEpisode(it) }
                openPanel.value = PMode.NONE
            }
            PMainAction.LAST_CHANNEL -> {
                lastChannel.value?.let { pending.value = Pending(it) }
                openPanel.value = PMode.NONE
            }
            PMainAction.AUDIO -> {
                menuIndex = audioTracks.indexOfFirst { it.info.selected }.coerceAtLeast(0)
                openPanel.value = PMode.AUDIO
            }
            PMainAction.SUBTITLES -> {
                // Row 0 is "off", so track i sits on row i + 1. With no track selected, -1 + 1
                // lands on "off".
                menuIndex = subTracks.indexOfFirst { it.info.selected } + 1
                openPanel.value = PMode.SUBTITLES
            }
            PMainAction.PICTURE -> {
                val modes = PictureMode.entries
                // The picture mode cycles through all modes and wraps back to the first.
                picture.value = modes[(picture.value.ordinal + 1) % modes.size]
                rememberedPicture = picture.value
            }
            PMainAction.SLEEP -> {
                menuIndex = 0
                openPanel.value = PMode.SLEEP
            }
            PMainAction.RESTART -> {
                activePanel?.player?.seekTo(0L)
                openPanel.value = PMode.NONE
            }
            PMainAction.REPORT -> {
                if (target != null) {
                    menuIndex = 0
                    openPanel.value = PMode.REPORT
                }
            }
            PMainAction.CLOSE -> onClose()
            else -> openPanel.value = PMode.NONE
        }
        interactionTick++
    }
    val openFavorites: () -> Unit = {
        pickerTab.intValue = 0
        pickerIndex.intValue = favoriteLive.value.indexOfFirst { it.key == activeKey }.coerceAtLeast(0)
        openPanel.value = PMode.FAVORITES
    }
    val onFavoritesPickerKey: (KeyEvent) -> Boolean = { event ->
        val channels = favoriteLive.value
        when (event.key) {
            Key.DirectionUp -> {
                pickerIndex.intValue = (pickerIndex.intValue - 1).coerceAtLeast(0)
                true
            }
            Key.DirectionDown -> {
                pickerIndex.intValue = (pickerIndex.intValue + 1).coerceAtMost(channels.lastIndex.coerceAtLeast(0))
                true
            }
            Key.DirectionCenter, Key.Enter -> {
                val channel = channels.getOrNull(pickerIndex.intValue)
                if (channel != null && channel.key != activeKey) pending.value = Pending(channel)
                openPanel.value = PMode.NONE
                true
            }
            else -> false
        }
    }
    // Back leaves a sub-menu for the main menu, closes the main menu, or leaves the player.
    val onBack: () -> Unit = {
        val parent = when (openPanel.value) {
            PMode.AUDIO -> PMainAction.AUDIO
            PMode.SUBTITLES -> PMainAction.SUBTITLES
            PMode.SLEEP -> PMainAction.SLEEP
            PMode.REPORT -> PMainAction.REPORT
            PMode.LAYOUT -> PMainAction.LAYOUT
            else -> null
        }
        when {
            openPanel.value == PMode.NONE -> onClose()
            // Back returns to the parent row of the main menu only when that row is present in the
            // current menu. Otherwise every menu closes.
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
    val moveMenu: (KeyEvent, Int, (Int) -> Unit) -> Boolean = { event, count, onPick ->
        when (event.key) {
            Key.DirectionUp -> {
                menuIndex = (menuIndex - 1).coerceAtLeast(0)
                true
            }
            Key.DirectionDown -> {
                // With an empty list the highest index is 0, so the index never goes negative.
                menuIndex = (menuIndex + 1).coerceAtMost((count - 1).coerceAtLeast(0))
                true
            }
            Key.DirectionCenter, Key.Enter -> {
                // The range check keeps an empty list from picking anything.
                if (menuIndex in 0 until count) onPick(menuIndex)
                true
            }
            else -> false
        }
    }
    val onChannelPickerKey: (KeyEvent) -> Boolean = { event ->
        val channels = liveByCategory.value
        when (event.key) {
            Key.DirectionUp -> {
                pickerIndex.intValue = (pickerIndex.intValue - 1).coerceAtLeast(0)
                true
            }
            Key.DirectionDown -> {
                pickerIndex.intValue = (pickerIndex.intValue + 1).coerceAtMost(channels.lastIndex.coerceAtLeast(0))
                true
            }
            Key.DirectionCenter, Key.Enter -> {
                val channel = channels.getOrNull(pickerIndex.intValue)
                when {
                    channel == null -> Unit
                    // This checks the coordinator's own limit, while openAddPicker also applies
                    // the menu's cap of three.
                    channel.key in panelKeys -> toast.value = alreadyOpen
                    realPanels.size >= coordinator.maximumPanels -> toast.value = multiLimit
                    else -> {
                        // The chosen slot is recorded before the panel exists. The effect on
                        // panelKeys consumes the hint once the new key appears.
                        slotHints.value = slotHints.value + (channel.key to addTargetSlot.intValue)
                        actions?.addPanel(channel)
                        openPanel.value = PMode.NONE
                    }
                }
                true
            }
            else -> false
        }
    }
    val onErrorKey: (PlaybackPanel, KeyEvent) -> Boolean = { failed, event ->
        onInteraction()
        when (event.key) {
            Key.DirectionLeft -> {
                errorIndex = (errorIndex - 1).coerceAtLeast(0)
                true
            }
            Key.DirectionRight -> {
                // errorActions always contains RETRY, so lastIndex is at least 0.
                errorIndex = (errorIndex + 1).coerceAtMost(errorActions.lastIndex)
                true
            }
            Key.DirectionUp -> {
                zapBy(-1)
                true
            }
            Key.DirectionDown -> {
                zapBy(1)
                true
            }
            Key.DirectionCenter, Key.Enter -> {
                // Center acts on whichever error action is highlighted. Up and Down still zap, so
                // the user can leave a failed channel.
                when (errorActions.getOrNull(errorIndex)) {
                    PErrorAction.RETRY -> coordinator.retry(failed)
                    PErrorAction.LAST_CHANNEL -> onMainAction(PMainAction.LAST_CHANNEL)
                    PErrorAction.REPORT -> onMainAction(PMainAction.REPORT)
                    else -> Unit
                }
                true
            }
            Key.Menu -> {
                openFavorites()
                true
            }
            else -> false
        }
    }
    val onMultiKey: (KeyEvent) -> Boolean = { event ->
        onInteraction()
        when (event.key) {
            Key.DirectionLeft, Key.DirectionUp -> {
                // Grid navigation is linear by slot index. Left and Up both move back one cell,
                // and the move clamps at the ends.
                onFocusSlot((effectiveFocus - 1).coerceAtLeast(0))
                true
            }
            Key.DirectionRight, Key.DirectionDown -> {
                onFocusSlot((effectiveFocus + 1).coerceAtMost(layoutCells.lastIndex.coerceAtLeast(0)))
                true
            }
            Key.DirectionCenter, Key.Enter -> {
                if (emptyFocus) {
                    openAddPicker()
                } else {
                    menuIndex = 0
                    openPanel.value = PMode.MENU
                }
                true
            }
            else -> false
        }
    }
    val onSingleKey: (KeyEvent) -> Boolean = { event ->
        when (event.key) {
            Key.DirectionUp -> {
                zapBy(-1)
                true
            }
            Key.DirectionDown -> {
                zapBy(1)
                true
            }
            Key.DirectionCenter, Key.Enter -> {
                menuIndex = 0
                openPanel.value = PMode.MENU
                true
            }
            else -> false
        }
    }

    val keyModifier = Modifier.fillMaxSize()
        .background(Color.Black)
        .onPreviewKeyEvent { event ->
            when {
                // Only KeyDown is handled here. Key-up events pass through untouched.
                event.type != KeyEventType.KeyDown -> false
                // While asleep, Back leaves the player and any other key wakes it. In both cases
                // the key is consumed so it cannot trigger other actions.
                asleep.value -> {
                    if (event.key == Key.Back) onClose() else asleep.value = false
                    true
                }
                // Back is taken in the preview pass, so it reaches onBack before the remote
                // handler sees it.
                event.key == Key.Back -> {
                    onBack()
                    true
                }
                else -> false
            }
        }
    val screenLabel = stringResource(if (multiEnabled) R.string.multi_title else R.string.a11y_player)
    val spokenDetail = if (multiEnabled) {
        val screen = stringResource(R.string.a11y_screen, effectiveFocus + 1)
        val focusedTitle = focusedPanel?.request?.title?.let { EventTeams.displayNameIfEvent(it) }
        spokenOf(screen, focusedTitle ?: stringResource(R.string.multi_add_placeholder))
    } else {
        (activePanel?.request?.title ?: item?.title)?.let { title ->
            if (isVod) HomeRows.displayTitle(title) else EventTeams.displayNameIfEvent(title)
        }
    }
    val onRemote: (KeyEvent) -> Boolean = onRemote@{ event ->
        if (event.type != KeyEventType.KeyDown) return@onRemote false
        when (openPanel.value) {
            PMode.NONE -> when {
                multiEnabled -> onMultiKey(event)
                // The error screen handles keys only in single view. In multiview a failed panel
                // is navigated like any other.
                panelFailed && activePanel != null -> onErrorKey(activePanel, event)
                else -> onSingleKey(event)
            }
            PMode.MENU -> moveMenu(event, mainActions.size) { index -> onMainAction(mainActions[index]) }
            PMode.LAYOUT -> moveMenu(event, MultiLayout.entries.size) { index ->
                layout.value = MultiLayout.entries[index]
                rememberedLayout = layout.value
                openPanel.value = PMode.NONE
            }
            PMode.CHANNEL -> onChannelPickerKey(event)
            PMode.FAVORITES -> onFavoritesPickerKey(event)
            PMode.AUDIO -> moveMenu(event, audioTracks.size) { index ->
                player?.let { audioTracks[index].select(it) }
                openPanel.value = PMode.NONE
            }
            PMode.SUBTITLES -> moveMenu(event, subTracks.size + 1) { index ->
                player?.let {
                    if (index == 0) {
                        // Disabling the text track type is how "off" is applied. Choosing a track
                        // later selects it explicitly.
                        it.trackSelectionParameters = it.trackSelectionParameters.buildUpon()
                            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                            .build()
                    } else {
                        subTracks[index - 1].select(it)
                    }
                }
                openPanel.value = PMode.NONE
            }
            PMode.SLEEP -> moveMenu(event, SLEEP_MINUTES.size + 1) { index ->
                setSleep(if (index == 0) 0 else SLEEP_MINUTES[index - 1])
                openPanel.value = PMode.NONE
            }
            PMode.REPORT -> moveMenu(event, problems.size) { index ->
                val reported = target?.let { actions?.report(it, problems[index]) } ?: false
                toast.value = if (reported) reportSent else reportAlready
                openPanel.value = PMode.NONE
            }
        }
    }

    Box(
        keyModifier
            .spoken(spokenOf(screenLabel, spokenDetail))
            .remote(Triple(openPanel.value, activeKey, chromeVisible.value), onRemote),
    ) {
        when {
            asleep.value -> NeonAsleepView()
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
        when (openPanel.value) {
            PMode.NONE -> Unit
            PMode.MENU -> {
                val menuTitle = stringResource(
                    if (!multiEnabled) {
                        if (isLive) R.string.player_options_live else R.string.player_options_vod
                    } else {
                        R.string.multi_title
                    },
                )
                val menuSubtitle = if (multiEnabled) {
                    val focusedTitle = focusedPanel?.request?.title?.let { EventTeams.displayNameIfEvent(it) }
                    stringResource(R.string.multi_marked, focusedTitle ?: stringResource(R.string.multi_add_placeholder))
                } else {
                    val title = activePanel?.request?.title ?: item?.title ?: ""
                    if (isVod) HomeRows.displayTitle(title) else EventTeams.displayNameIfEvent(title)
                }
                val rows = mainActions.map { action ->
                    when (action) {
                        PMainAction.NEXT -> {
                            val nextLabel = nextEpisode?.let {
                                stringResource(R.string.player_next_episode, it.season, it.number)
                            }
                            NMenuRow(6, nextLabel ?: label(action, fit, multiEnabled), null, false)
                        }
                        PMainAction.LAST_CHANNEL -> NMenuRow(
                            4,
                            label(action, fit, multiEnabled),
                            lastChannel.value?.title?.let { EventTeams.displayNameIfEvent(it) },
                            false,
                        )
                        PMainAction.AUDIO -> {
                            val actionLabel = label(action, fit, multiEnabled)
                            val selected = audioTracks.indexOfFirst { it.info.selected }
                            NMenuRow(4, actionLabel, audioLabels.getOrNull(selected), false)
                        }
                        PMainAction.SUBTITLES -> {
                            val actionLabel = label(action, fit, multiEnabled)
                            val selected = subTracks.indexOfFirst { it.info.selected }
                            NMenuRow(4, actionLabel, subLabels.getOrNull(selected) ?: subtitlesOff, false)
                        }
                        PMainAction.PICTURE -> {
                            val actionLabel = label(action, fit, multiEnabled)
                            NMenuRow(4, actionLabel, label(picture.value), false)
                        }
                        PMainAction.SLEEP -> {
                            val deadline = sleepAt.longValue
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
                            NMenuRow(4, actionLabel, detail, false)
                        }
                        else -> NMenuRow(6, label(action, fit, multiEnabled), null, false)
                    }
                }
                NMenuBox(menuTitle, menuSubtitle, rows, menuIndex)
            }
            PMode.LAYOUT -> {
                val layoutTitle = stringResource(R.string.multi_layout_title)
                val rows = MultiLayout.entries.map { entry ->
                    NMenuRow(2, label(entry), null, entry == layout.value)
                }
                NMenuBox(layoutTitle, "", rows, menuIndex, stringResource(R.string.multi_layout_hint))
            }
            PMode.CHANNEL -> NeonChannelPicker(
                state,
                panels,
                pickerTab.intValue,
                pickerIndex.intValue,
                liveByCategory.value,
            )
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
                    NMenuRow(2, name, null, audioTracks.getOrNull(index)?.info?.selected == true)
                }
                NMenuBox(audioTitle, "", rows, menuIndex, stringResource(R.string.player_tracks_hint))
            }
            PMode.SUBTITLES -> {
                val subtitlesTitle = stringResource(R.string.player_subtitles_title)
                // "Off" is marked when no subtitle track is selected.
                val offRow = listOf(NMenuRow(2, subtitlesOff, null, subTracks.none { it.info.selected }))
                val rows = subLabels.mapIndexed { index, name ->
                    NMenuRow(2, name, null, subTracks.getOrNull(index)?.info?.selected == true)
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
                val selectedRow = HomeSeed.sleepRow(
                    if (deadline > 0L && deadline > now) ((deadline - now + 59_999) / 60_000).toInt() else 0,
                )
                val sleepTitle = stringResource(R.string.player_menu_sleep)
                // "Off" is marked when no timer is set.
                val offRow = listOf(NMenuRow(2, sleepOff, null, sleepAt.longValue <= 0L))
                val rows = SLEEP_MINUTES.mapIndexed { index, minutes ->
                    NMenuRow(
                        2,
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
                val reportSubtitle = if (target?.kind == ContentKind.LIVE) {
                    EventTeams.displayNameIfEvent(targetTitle)
                } else {
                    HomeRows.displayTitle(targetTitle)
                }
                val rows = problems.map { problem ->
                    NMenuRow(6, stringResource(problem.label), null, false)
                }
                NMenuBox(reportTitle, reportSubtitle, rows, menuIndex, stringResource(R.string.report_hint))
            }
        }
    }
}
