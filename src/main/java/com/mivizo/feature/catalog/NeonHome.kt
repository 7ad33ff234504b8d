/*
 * Builds the TV home screen out of the shared UI state: a stage for the featured title and,
 * layered over it, a lazy column of rows. The featured candidates and the shelves are worked out
 * in produceState coroutines keyed by small summary lists, so they rerun only when those summaries
 * change. Several LaunchedEffects share the displayed and selectedKey states to pick and advance
 * the featured title. The continue, event and shelf rows each get a fixed index and a shared
 * FocusRequester, and neonHomeLazyColumnItems decides which row claims that requester.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R
import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.player.PlaybackCoordinator

/** A home shelf: its title and its titles. */
typealias NeonShelf = Pair<String, List<CatalogItem>>

/** A short notice the home shows in the shell's status line (null clears it). */
typealias TvNotice = String?

/**
 * The TV home: the stage with the featured title (rotating every ten seconds while it has no
 * focus), and below it the rows: the catalog sync banner, "for you now" (continue watching and
 * the last channels), the live sports events, then the shelves. [heroFollowsFocus] is true while
 * nothing covers the home; [onStatus] shows the reminder notices.
 */
@Composable
fun NeonHome(
    state: SunsetUiState,
    actions: SunsetActions,
    openItem: (CatalogItem) -> Unit,
    coordinator: PlaybackCoordinator,
    heroFollowsFocus: Boolean,
    onStatus: (String) -> Unit,
    showHeroAudio: Boolean,
) {
    // The continue row's list state comes from the navigation memory under "home:continue" rather
    // than from a local rememberLazyListState.
    val nav = LocalNavMemory.current
    val homeList = rememberLazyListState()
    val continueRow = remember { nav.list("home:continue") }
    // One requester is shared by the stage and every row; only the row named by firstRow in
    // neonHomeLazyColumnItems attaches it.
    val first = remember { FocusRequester() }
    // The flag drives selection, rotation and the scroll back to the stage; the two item states
    // below hold the focused card and the focused event, and they are handed down to every row.
    val heroFocused = remember { mutableStateOf(false) }
    val cardFocus = remember { mutableStateOf<CatalogItem?>(null) }
    val eventFocus = remember { mutableStateOf<CatalogItem?>(null) }
    val rowsDown = remember { mutableFloatStateOf(0f) }
    val focusedRow = remember { mutableStateOf(0) }
    // The clock is read once for each new liveItems list and does not tick. Expiry and countdowns
    // therefore move on only when the live list changes: if the list stays the same for an hour,
    // startsIn still holds the minutes worked out at its start.
    val nowMs = remember(state.liveItems) { System.currentTimeMillis() }

    // The featured titles: worked out off the main thread whenever the catalog changes.
    val heroKey = listOf<Any?>(state.items.size, state.items.firstOrNull()?.key, state.categories.size, state.partialCatalog)
    // The key covers only the item count, the first key, the category count and the partial flag,
    // so a change deeper in a list of the same size does not recompute. The initial null is read
    // below as "hero still loading".
    val candidates = produceState<List<CatalogItem>?>(null, heroKey) {
        heroCandidates(nav, heroKey, state, state.items, state.seedHero, state.categories)
    }
    val displayed = remember { mutableStateOf<List<CatalogItem>>(emptyList()) }
    val selectedKey = remember { mutableStateOf<String?>(null) }
    // Reruns when the candidates arrive or the stage gains or loses focus, and fills displayed and
    // selectedKey.
    LaunchedEffect(candidates.value, heroFocused.value) { neonHomeSelection(candidates, heroFocused, displayed, selectedKey) }
    LaunchedEffect(displayed.value) { neonHomeTitleLogos(actions, displayed) }
    // rememberUpdatedState lets the rotation effect call this lambda without restarting, while
    // still reading the latest list. The index is -1 when the selected key is not in displayed.
    val advance = rememberUpdatedState {
        NextItemAction(displayed.value.indexOfFirst { it.key == selectedKey.value }, displayed, selectedKey)()
    }
    // The first argument is true while the stage has focus or while something covers the home. The
    // effect restarts on every new selection.
    LaunchedEffect(selectedKey.value, heroFocused.value, heroFollowsFocus) {
        neonHomeShelfRotate(heroFocused.value || !heroFollowsFocus, displayed, advance)
    }
    // This is null until a key is selected, or when the selected key has left displayed.
    val hero = displayed.value.firstOrNull { it.key == selectedKey.value }

    // associate keeps the last name if two categories share an id.
    val catName = remember(state.categories) { state.categories.associate { it.id to it.name } }
    // This is set only when the remembered last-live key still matches an item in the live list.
    val lastLive = remember(state.liveItems, state.lastLiveKey) { state.liveItems.firstOrNull { it.key == state.lastLiveKey } }
    // The cards are deduplicated by key both before and after the last channel is merged in. For
    // example, if the last channel is already a continue card, the second distinctBy keeps only
    // its first occurrence. The lambda gives each card its progress time, or 0 when it has none.
    val continueCards = remember(state.continueItems, state.progress, lastLive, state.lastLiveAtMs, state.seriesProgress) {
        val cards = state.continueItems.map { state.continueCardOf(it) }.distinctBy { it.key }
        HomeRows.withLastChannel(cards, lastLive, state.lastLiveAtMs) { c ->
            state.progress.firstOrNull { it.key == c.key }?.updatedAtMs ?: 0L
        }.distinctBy { it.key }
    }
    val events = remember(state.liveItems, state.categories, nowMs) {
        HomeRows.withoutExpiredEvents(HomeRows.events(state.liveItems, state.categories, nowMs = nowMs), state.categories, state.eventReminders.keys, nowMs)
    }
    // Events without a countdown are left out of the map, so upcoming holds only the events that
    // have a start in minutes.
    val startsIn = remember(events, nowMs) {
        events.mapNotNull { ev -> HomeRows.startsInMinutes(ev, catName[ev.categoryId], nowMs)?.let { ev.key to it } }.toMap()
    }
    val upcoming = startsIn.keys
    // Badges are requested only for a non-empty list, and again each time the list changes.
    LaunchedEffect(events) { if (events.isNotEmpty()) actions.onEventBadges(events) }
    LaunchedEffect(cardFocus.value) { showTitleLogosAfterFocus(actions, cardFocus) }
    // A focused event is previewed only while the home follows focus. Losing focus, or being
    // covered, stops the preview.
    LaunchedEffect(eventFocus.value, heroFollowsFocus) {
        val ev = eventFocus.value
        if (heroFollowsFocus && ev != null) actions.onHomeEventFocus(ev, true) else actions.onStopHomePreview()
    }
    // Leaving home stops its event preview.
    DisposableEffect(Unit, effect = NeonTvUiLambda54(actions, 1))

    // The shelves, kept in the navigation memory under a key of what they are built from.
    val premieresTitle = stringResource(R.string.movie_premieres_chip)
    // stringResource is composable, so the titles are read here and passed into the produceState
    // coroutine. The premieres title is passed twice.
    val seriesTitle = stringResource(R.string.series)
    val ratedTitle = stringResource(R.string.home_shelf_top_rated)
    val recommendationsTitle = stringResource(R.string.home_shelf_recommended)
    // The shelves leave out live channels, episodes and any item that AdultContent marks as adult
    // for the current categories.
    val shelfItems = remember(state.items, state.categories) {
        val adult = AdultContent.keys(state.categories)
        state.items.filter { it.kind != ContentKind.LIVE && it.kind != ContentKind.EPISODE && !AdultContent.isAdult(it, adult) }
    }
    // The key includes the keys of the continue cards, so the shelves rebuild whenever the
    // continue row changes, even if the catalog does not.
    val shelvesKey = listOf<Any>(shelfItems.size, shelfItems.firstOrNull()?.key.orEmpty(), continueCards.map { it.key }, state.trendRows.size, state.premiereRows.size)
    // The initial value comes from the navigation memory, so returning to the home shows the last
    // shelves until the rebuild finishes.
    val shelves = produceState(nav.shelves, shelvesKey) {
        loadNeonHomeShelves(
            nav, shelvesKey, state, shelfItems, premieresTitle, state.premiereRows, recommendationsTitle,
            continueCards, state.trendRows, premieresTitle, seriesTitle, ratedTitle,
        )
    }
    val shelvesDelegate = remember { mutableStateOf<List<NeonShelf>>(emptyList()) }
    // The value is written on every composition, so the lazy item builders read the current
    // shelves through this one state object.
    shelvesDelegate.value = shelves.value
    LaunchedEffect(candidates.value, shelves.value) {
        neonHomeShownReport(nav, shelvesKey, actions, continueCards, candidates, shelves)
    }

    // The banner shows while the catalog is partial, or while a refresh runs with no items yet.
    val syncShown = state.partialCatalog || (state.refreshing && state.items.isEmpty())
    val continueIndex = 0
    // The row indexes skip absent rows, and the sync banner is never counted. With no continue
    // cards but some events, eventsIndex is 0 and shelfBase is 1. With both rows present, they are
    // 1 and 2.
    val eventsIndex = if (continueCards.isNotEmpty()) 1 else 0
    val shelfBase = eventsIndex + if (events.isNotEmpty()) 1 else 0
    val sReminderOn = stringResource(R.string.event_reminder_on)
    val sReminderOff = stringResource(R.string.event_reminder_off)
    // The stage is drawn first, so the row column sits on top of it.
    Box(Modifier.fillMaxSize()) {
        NHomeStage(
            state, hero, actions, openItem, first,
            onFocusChange = { heroFocused.value = it },
        )
        // This builds the column's composable and calls it straight away. No trailer host is
        // passed.
        NeonHomeLazyColumnContent(
            rowsDown, homeList, hero, candidates.value == null, continueCards, events, syncShown, state,
            { focusedRow.value = it }, continueIndex, first, catName, lastLive, actions, openItem, nav,
            eventsIndex, { actions.onSection(it) }, startsIn, upcoming, { onStatus(it.orEmpty()) }, sReminderOff, sReminderOn,
            shelvesDelegate, shelfBase, null, continueRow, cardFocus, eventFocus,
        ).invoke()
    }
    // Each change of stage focus hands the home list state to neonHomeHeroReturn.
    LaunchedEffect(heroFocused.value) { neonHomeHeroReturn(homeList, heroFocused) }
}

/**
 * The home list's rows: the sync banner, the continue row, the events row, then one row per
 * shelf. The first row to take the initial focus is the first one present when there is no
 * featured title.
 */
internal fun LazyListScope.neonHomeLazyColumnItems(
    hero: CatalogItem?,
    heroLoading: Boolean,
    continueRowCards: List<CatalogItem>,
    events: List<CatalogItem>,
    syncShown: Boolean,
    state: SunsetUiState,
    rowFocused: (Int) -> Unit,
    continueIndex: Int,
    first: FocusRequester,
    catName: Map<String, String>,
    lastLive: CatalogItem?,
    actions: SunsetActions,
    openItem: (CatalogItem) -> Unit,
    nav: NeonNavMemory,
    eventsIndex: Int,
    openSection: (SunsetSection) -> Unit,
    startsIn: Map<String, Int>,
    upcoming: Set<String>,
    onNotice: (TvNotice) -> Unit,
    sReminderOff: String,
    sReminderOn: String,
    shelvesDelegate: MutableState<List<NeonShelf>>,
    shelfBase: Int,
    trailers: TrailerPreviewHost?,
    continueRow: LazyListState,
    cardFocusDelegate: MutableState<CatalogItem?>,
    eventFocusDelegate: MutableState<CatalogItem?>,
) {
    // An empty string means no row claims the first requester, because the stage has it or will
    // have it. For example, with no hero, no continue cards and some events, the answer is
    // "events".
    val firstRow = when {
        hero != null || heroLoading -> ""
        continueRowCards.isNotEmpty() -> "continue"
        events.isNotEmpty() -> "events"
        else -> "shelf"
    }
    // Each row has a fixed string key, so the lazy list keeps a row's state while other rows
    // appear or disappear.
    if (syncShown) item(key = "catalog-sync") { CatalogSyncBanner(state) }
    if (continueRowCards.isNotEmpty()) {
        item(key = "continue") {
            NeonHomeContentRow(
                continueRowCards, continueRow, rowFocused, continueIndex, firstRow, first, catName, state,
                lastLive, actions, cardFocusDelegate, eventFocusDelegate, openItem,
            )
        }
    }
    if (events.isNotEmpty()) {
        item(key = "events") {
            NeonEventRow(
                events, rowFocused, eventsIndex, openSection, nav, catName, firstRow, first, state, startsIn,
                upcoming, onNotice, sReminderOff, sReminderOn, actions, cardFocusDelegate, eventFocusDelegate,
            )
        }
    }
    // Two shelves with the same title would give duplicate keys; buildHomeShelves keeps titles apart.
    shelvesDelegate.value.forEachIndexed { si, (title, list) ->
        item(key = "shelf:$title") {
            // Shelf si reports its position from shelfBase. The shelf list is read from the
            // delegate at the time the column is built.
            NeonHomeShelfRow(
                list, title, rowFocused, shelfBase, si, openSection, trailers, actions, nav, openItem, firstRow,
                first, state, cardFocusDelegate,
            )()
        }
    }
}

/** "For you now": what is being watched and the last channels (NeonHomeContinueRow). */
@Composable
internal fun NeonHomeContentRow(
    cards: List<CatalogItem>,
    rowState: LazyListState,
    rowFocused: (Int) -> Unit,
    rowIndex: Int,
    firstRow: String,
    first: FocusRequester,
    catName: Map<String, String>,
    state: SunsetUiState,
    lastLive: CatalogItem?,
    actions: SunsetActions,
    cardFocus: MutableState<CatalogItem?>,
    eventFocus: MutableState<CatalogItem?>,
    openItem: (CatalogItem) -> Unit,
) {
    // This builds NeonHomeContinueRow's composable and calls it in the same composition.
    val row = NeonHomeContinueRow(cards, rowState, rowFocused, rowIndex, firstRow, first, catName, state, lastLive, actions, cardFocus, eventFocus, openItem)
    row()
}

/** The live sports events row (NeonHomeSportsRow). */
@Composable
internal fun NeonEventRow(
    events: List<CatalogItem>,
    rowFocused: (Int) -> Unit,
    rowIndex: Int,
    openSection: (SunsetSection) -> Unit,
    nav: NeonNavMemory,
    catName: Map<String, String>,
    firstRow: String,
    first: FocusRequester,
    state: SunsetUiState,
    startsIn: Map<String, Int>,
    upcoming: Set<String>,
    onNotice: (TvNotice) -> Unit,
    sReminderOff: String,
    sReminderOn: String,
    actions: SunsetActions,
    cardFocus: MutableState<CatalogItem?>,
    eventFocus: MutableState<CatalogItem?>,
) {
    // NeonHomeSportsRow's composable is built and called in the same way.
    val row = NeonHomeSportsRow(
        events, rowFocused, rowIndex, openSection, nav, catName, firstRow, first, state, startsIn, upcoming,
        onNotice, sReminderOff, sReminderOn, actions, cardFocus, eventFocus,
    )
    row()
}

/** The cards of the events row: one NeonHomeEventCard per event. */
internal fun sportsRowContent(
    catName: Map<String, String>,
    firstRow: String,
    first: FocusRequester,
    state: SunsetUiState,
    startsIn: Map<String, Int>,
    upcoming: Set<String>,
    onNotice: (TvNotice) -> Unit,
    sReminderOff: String,
    sReminderOn: String,
    actions: SunsetActions,
    cardFocus: MutableState<CatalogItem?>,
    eventFocus: MutableState<CatalogItem?>,
): @Composable (Int, CatalogItem, () -> Unit) -> Unit = { index, item, pin ->
    val card = NeonHomeEventCard(catName, firstRow, first, state, startsIn, upcoming, onNotice, sReminderOff, sReminderOn, actions, cardFocus, eventFocus)
    card(index, item, pin)
}

/** The card shown while the catalog is still being loaded: title, titles so far and a bar. */
@Composable
fun CatalogSyncBanner(state: SunsetUiState) {
    // Modifier order matters here. The outer padding insets the panel from the screen edges, and
    // the padding after the border spaces the content inside it.
    Column(
        modifier = Modifier
            .padding(start = EDGE, end = EDGE)
            .fillMaxWidth()
            .background(NPanel, RoundedCornerShape(12.dp))
            .border(1.dp, NOutline, RoundedCornerShape(12.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(stringResource(R.string.home_sync_title), style = NType.label)
        // The body is formatted with the number of items loaded so far.
        Text(stringResource(R.string.home_sync_body, state.items.size), style = NType.caption)
        // No progress value is given, so the bar runs indeterminate.
        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth().height(3.dp),
            color = NCyan,
            trackColor = NOutline,
            strokeCap = StrokeCap.Butt,
            gapSize = 0.dp,
        )
    }
}
