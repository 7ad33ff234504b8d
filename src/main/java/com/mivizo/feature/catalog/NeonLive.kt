/*
 * Shows the live or sports channel browser: a row of chips, the channel list, and a guide panel
 * for the focused channel. The categories are filtered from the state, the channels come from the
 * visible items, and LiveFocus records which channel the list has focused. Effects poll badges and
 * scores, load the guide after focus settles, and stop previews when the screen leaves or a search
 * opens. A non-null search state swaps the list for NLiveSearch, whose index and results are built
 * in produceState coroutines. NLivePanel works out the current and next programmes from the guide
 * entries and a clock that ticks every 30 seconds.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.LiveTv
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R
import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.core.EpgEntry
import com.mivizo.core.Progress
import com.mivizo.player.PlaybackCoordinator
import kotlinx.coroutines.delay

/**
 * The live channels (LIVE) or the sports channels (SPORTS): the chip row (search, all,
 * favourites, alarms, categories), the channel list with what each one is showing now, and the
 * guide panel of the focused channel. Focus resting on a channel loads its guide and, with
 * auto preview on, previews it; OK plays it. Right and Left on the list step through the
 * categories. [onStatus] shows a short notice in the shell.
 */
@Composable
fun NeonLive(
    state: SunsetUiState,
    actions: SunsetActions,
    coordinator: PlaybackCoordinator,
    playerVisible: Boolean,
    onStatus: (String) -> Unit,
    message: String?,
    messageIsError: Boolean,
) {
    val sports = state.section == SunsetSection.SPORTS
    // Only LIVE categories are kept, and adult ones are dropped while the adult lock is on. In
    // SPORTS the list narrows to event categories, but it falls back to every live category when
    // none match.
    val categories = remember(state.categories, sports, state.adultLocked) {
        val live = state.categories.filter {
            it.kind == ContentKind.LIVE && !(state.adultLocked && AdultContent.isAdultCategory(it.name))
        }
        if (sports) live.filter { HomeRows.isEventCategory(it.name) }.ifEmpty { live } else live
    }
    val shortNames = remember(categories) { categories.associate { it.id to HomeRows.shortCategory(it.name) } }
    val fullNames = remember(categories) { categories.associate { it.id to it.name } }
    // Requesters exist for "all" (the empty key), favourites, alarms and each category id. They
    // are rebuilt whenever the categories change.
    val chipFocus = remember(categories) {
        (listOf("", LIVE_FAVORITES_KEY, LIVE_ALARMS_KEY) + categories.map { it.id }).associateWith { FocusRequester() }
    }
    // A null value means no search is open, and any non-null value opens one.
    val searchState = remember { mutableStateOf<TextFieldValue?>(null) }
    val searchRequester = remember { FocusRequester() }
    // The search close handler sets this flag so that focus can return to the search chip.
    val backToChip = remember { mutableStateOf(false) }
    val searching = remember { mutableStateOf(false) }
    searching.value = searchState.value != null
    val liveFocus = remember { LiveFocus() }
    val first = remember { FocusRequester() }
    // The clock ticks every 30 seconds. The loop ends when the screen leaves composition, which
    // cancels the produceState coroutine.
    val nowSeconds = produceState(System.currentTimeMillis() / 1000) {
        while (true) {
            delay(30_000)
            value = System.currentTimeMillis() / 1000
        }
    }.value
    val channels = remember(state.visibleItems) { state.visibleItems.filter { it.kind == ContentKind.LIVE } }
    val preview = state.previewItem
    // The event art and brand are matched from the category's full name together with the channel
    // title.
    val eventOf: (CatalogItem) -> EventBrand? = remember(fullNames) { { ch -> EventBrands.match(fullNames[ch.categoryId], ch.title) } }
    val events = remember(channels, fullNames) { channels.filter { eventOf(it) != null } }
    val sportIds = remember(categories) { categories.filter { HomeRows.isEventCategory(it.name) }.map { it.id }.toSet() }
    // The countdown is only worked out for channels of the event categories.
    val startsInOf: (CatalogItem) -> Int? = remember(sportIds, fullNames, nowSeconds) { NeonTvStartsInMinutes(sportIds, fullNames, nowSeconds * 1000) }
    val currentActions = rememberUpdatedState(actions)
    // MENU on a row: a coming event of an event category gets (or loses) its reminder, any other channel the favourite.
    val categoryNames = remember { mutableStateOf(fullNames) }.apply { value = fullNames }
    val reminders = remember { mutableStateOf<Map<String, *>>(emptyMap<String, Any>()) }.apply { value = state.eventReminders }
    // The handler is rebuilt on every composition, but its one-slot flag array is remembered and
    // so keeps its value between compositions.
    val menuClick = NeonTvFavoriteClick(
        false, remember { BooleanArray(1) }, onStatus, stringResource(R.string.event_reminder_off),
        stringResource(R.string.event_reminder_on), actions, false, categoryNames, reminders, first,
    )

    // Badges for the event channels listed, their live scores every minute, and no preview left
    // running once the screen goes or a search starts.
    LaunchedEffect(events) {
        // Badges are requested once. Scores are then refreshed every minute until the event list
        // changes or the screen goes, either of which cancels the loop. An empty list skips both.
        if (events.isNotEmpty()) actions.onEventBadges(events)
        while (events.isNotEmpty()) {
            actions.onLiveScores(events)
            delay(60_000L)
        }
    }
    LaunchedEffect(preview?.key) { stopPreviewAfterDelay(preview, actions) }
    // This is called during composition, so it runs on every recomposition.
    stopPreviewIfSearching(searching.value, preview, actions)
    LaunchedEffect(searching.value) { focusSearchChipAfterFrames(searching, backToChip, searchRequester) }
    // currentActions makes the dispose call the latest actions, not the ones from the first
    // composition.
    DisposableEffect(Unit) { onDispose { currentActions.value.onStopPreview() } }

    // The panel follows the focused channel, falling back to the preview even if it is not in the
    // list, then to the first channel. It is null only when the list is empty and nothing is
    // previewing.
    val focused = channels.firstOrNull { it.key == liveFocus.focusedKey } ?: preview ?: channels.firstOrNull()
    // The guide of the channel the panel shows is asked for once it has been shown a moment.
    LaunchedEffect(focused?.key) { loadEpgAfterDelay(focused, actions) }
    val focusManager = LocalFocusManager.current
    val anchorFocused = remember { mutableStateOf(false) }
    val ids = remember(categories) { categories.map { it.id } }
    // The keys are rebuilt whenever the state object changes. A step moves relative to the current
    // category: from favourites (index -1), +1 gives the first category and -1 gives nothing.
    val arrowKeys = remember(ids, state, chipFocus, focusManager) {
        NeonLiveArrowKeys(ids, state, { step ->
            val next = ids.getOrNull(ids.indexOf(state.categoryId) + step)
            if (next != null) actions.onCategory(next)
        }, chipFocus, focusManager, anchorFocused)
    }

    // The side panel: its categories take the focus back from the channel list (NeonTvLazyContent).
    val guide = remember { mutableStateOf(true) }
    val sideRows = rememberLazyListState()
    val categoryFocus = remember { LiveCategoryFocus(FocusRequester(), mutableStateOf(null)) }
    val listFocused = remember { mutableStateOf(false) }
    val nav = LocalNavMemory.current
    val scope = rememberCoroutineScope()
    // The effect restarts each time the channel list gains or loses focus.
    DisposableEffect(listFocused.value) {
        NeonTvLazyContent(listFocused.value, nav, listFocused, scope, sideRows, categoryFocus.categoryId, categoryFocus.requester)(this)
    }
    // Score badges below read this local to decide whether to hide scores.
    CompositionLocalProvider(LocalHideScores provides state.hideScores) {
        Column(Modifier.fillMaxSize().padding(top = 28.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Row(Modifier.padding(start = EDGE), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(stringResource(if (sports) R.string.nav_sports else R.string.live), style = NType.section)
                if (message != null) NNoticeRow(message, messageIsError)
            }
            LazyRow(
                contentPadding = PaddingValues(horizontal = EDGE, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                content = remember(state, actions, categories, chipFocus, sports) {
                    // The chip content is remembered against the whole state, so it is rebuilt on
                    // any change to the state.
                    NeonLiveRowContent(
                        state, actions, categories, chipFocus, searchState, searchRequester,
                        state.categoryId == LIVE_FAVORITES_KEY, chipFocus, state.categoryId == LIVE_ALARMS_KEY, sports,
                    )
                },
            )
            Row(Modifier.weight(1f).fillMaxWidth().padding(horizontal = EDGE), horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                CompositionLocalProvider(LocalLiveCategoryFocus provides categoryFocus) {
                    // The side panel is told when the screen is narrower than 1100 dp.
                    NLiveSide(state, actions, LocalConfiguration.current.screenWidthDp < 1100, guide, sideRows)
                }
                // The list takes 0.58 of the remaining width and the guide panel 0.42.
                Box(Modifier.weight(0.58f).fillMaxHeight()) {
                    val query = searchState.value
                    if (query != null) {
                        // The index covers all live items, not only the visible ones, and rebuilds
                        // when the categories or the live items change.
                        val index = produceState(emptyList<Pair<String, CatalogItem>>(), categories, state.liveItems) {
                            nLiveSearchIndex(categories, state)
                        }
                        // The query is trimmed and normalised. The results rerun when the query or
                        // the index changes.
                        val q = query.text.trim().norm()
                        val results = produceState(emptyList<CatalogItem>(), q, index.value) {
                            liveSearchResults(index, q)
                        }
                        // Closing sets backToChip before clearing the query, so the flag is
                        // already set when searching turns false.
                        NLiveSearch(
                            state, results.value, shortNames, query,
                            onQuery = { searchState.value = it },
                            onClose = {
                                backToChip.value = true
                                searchState.value = null
                            },
                            actions = actions,
                            eventOf = eventOf,
                            startsInOf = startsInOf,
                        )
                    } else if (channels.isEmpty() && !state.loading) {
                        // The empty message depends on which category is selected: favourites,
                        // alarms, or a general no-results message.
                        when (state.categoryId) {
                            LIVE_FAVORITES_KEY -> NEmptyState(
                                Icons.Rounded.Star,
                                stringResource(R.string.live_favorites_empty_title),
                                stringResource(R.string.live_favorites_empty_hint),
                            )
                            LIVE_ALARMS_KEY -> NEmptyState(
                                Icons.Rounded.Notifications,
                                stringResource(R.string.live_alarms_empty_title),
                                stringResource(R.string.phone_alarms_empty_hint),
                            )
                            else -> NEmptyState(
                                Icons.Rounded.LiveTv,
                                stringResource(R.string.no_results),
                                stringResource(R.string.no_results_hint),
                            )
                        }
                    } else {
                        // This state lives inside this branch, so it is dropped when the search or
                        // an empty state replaces the list.
                        val listState = rememberLazyListState()
                        // The list scrolls back to the top on every category change. runCatching
                        // swallows a failed scroll.
                        LaunchedEffect(state.categoryId) { runCatching { listState.scrollToItem(0) } }
                        // Auto preview runs only while the setting is on and the player is hidden.
                        // A menu press on a key missing from the list does nothing.
                        val row = NeonLiveItemContent(
                            channels, preview, first, state, nowSeconds, shortNames, actions, liveFocus,
                            state.liveAutoPreview && !playerVisible, { key ->
                                channels.firstOrNull { it.key == key }?.let(menuClick)
                            }, fullNames, startsInOf, sportIds, eventOf,
                        )
                        // onPreviewKeyEvent sees the arrow keys before the rows do.
                        LazyColumn(
                            Modifier.fillMaxSize().onPreviewKeyEvent(arrowKeys).onFocusChanged { listFocused.value = it.hasFocus },
                            state = listState,
                            contentPadding = PaddingValues(vertical = 4.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            // Channel keys serve as lazy item keys, so they must be unique within
                            // the list.
                            items(channels.size, key = { channels[it].key }) { i -> row(this, i) }
                        }
                    }
                }
                // The border of the panel's art turns cyan when the panel shows the channel being
                // previewed.
                if (guide.value) NLivePanel(focused, state, nowSeconds, preview?.key == focused?.key, eventOf, Modifier.weight(0.42f))
            }
        }
    }
}

/**
 * The live search: a text field and the matching channels (NLiveSearchItem). Back closes it.
 */
@Composable
fun NLiveSearch(
    state: SunsetUiState,
    results: List<CatalogItem>,
    shortNames: Map<String, String>,
    query: TextFieldValue,
    onQuery: (TextFieldValue) -> Unit,
    onClose: () -> Unit,
    actions: SunsetActions,
    eventOf: (CatalogItem) -> EventBrand?,
    startsInOf: (CatalogItem) -> Int?,
    modifier: Modifier = Modifier,
) {
    val field = remember { FocusRequester() }
    // requestFocus throws when the requester is not attached yet, and runCatching ignores that.
    LaunchedEffect(Unit) { runCatching { field.requestFocus() } }
    val listState = rememberLazyListState()
    // The result list goes back to the top whenever the results change.
    LaunchedEffect(results) { NLiveSearchScrollToTop(listState) }
    Column(
        modifier.fillMaxSize().onPreviewKeyEvent { e ->
            if (e.key != Key.Back && e.key != Key.Escape) return@onPreviewKeyEvent false
            if (e.type == KeyEventType.KeyUp) onClose()
            true
        },
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        BasicTextField(
            value = query,
            onValueChange = onQuery,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(field)
                .background(NPanel, RoundedCornerShape(10.dp))
                .border(1.dp, NCyan.copy(alpha = 0.45f), RoundedCornerShape(10.dp))
                .padding(horizontal = 14.dp, vertical = 10.dp),
            textStyle = NType.label.copy(color = NText),
            singleLine = true,
            cursorBrush = SolidColor(NCyan),
        )
        // Results are keyed by item key, so they have the same uniqueness rule as the channel
        // list.
        LazyColumn(state = listState, verticalArrangement = Arrangement.spacedBy(6.dp)) {
            items(results, key = { it.key }) { item ->
                NLiveSearchItem(item, actions, { actions.onFavorite(it) }, eventOf, state, shortNames, startsInOf)
            }
        }
    }
}

/**
 * The guide panel of the focused channel: its logo (or event art), name and category, the
 * programme on now with its progress, and what follows.
 */
@Composable
fun NLivePanel(
    item: CatalogItem?,
    state: SunsetUiState,
    nowSeconds: Long,
    previewing: Boolean,
    eventOf: (CatalogItem) -> EventBrand?,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Without a channel, the column stays empty.
        if (item == null) return@Column
        // The brand is worked out once for each channel key.
        val brand = remember(item.key) { eventOf(item) }
        Box(
            Modifier.fillMaxWidth().aspectRatio(16f / 9f)
                .background(brandBrush(item.key), RoundedCornerShape(12.dp))
                .border(1.dp, if (previewing) NCyan else NOutline, RoundedCornerShape(12.dp)),
        ) {
            if (brand != null) NEventArt(brand, Modifier.fillMaxSize(), 48.dp, 24.sp, 96.dp)
            else NLogo(item.imageUrl, item.title, Modifier.fillMaxSize().padding(28.dp), 28.sp)
        }
        Text(
            if (brand != null) EventTeams.displayName(item.title) else ChannelNames.clean(item.title),
            style = NType.title, maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
        // The entries are empty until the guide for this key has loaded.
        val entries = state.epgByKey[item.key].orEmpty()
        // The current programme is recomputed on each 30-second tick and whenever the entries
        // change.
        val current = remember(entries, nowSeconds) { Progress.epgCurrent(nowSeconds, entries) }
        Text(stringResource(R.string.program_guide), style = NType.caption.copy(color = NMuted))
        // With no programme on now, the panel shows "unavailable" and stops, so nothing after it
        // appears.
        if (current == null) {
            Text(stringResource(R.string.epg_unavailable), style = NType.body.copy(color = NMuted))
            return@Column
        }
        Text("${stringResource(R.string.epg_now)} · ${current.title}", style = NType.label, maxLines = 2, overflow = TextOverflow.Ellipsis)
        NEpgProgress(current, nowSeconds, Modifier.fillMaxWidth())
        // A blank description is skipped.
        current.description?.takeIf { it.isNotBlank() }?.let {
            Text(it, style = NType.caption, maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
        val next = remember(entries, current) { upcomingEntries(entries, current) }
        // Only the next four programmes are listed.
        next.take(4).forEach { entry ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // A programme without a start time gets an empty time column.
                Text(entry.startSeconds?.hhmm().orEmpty(), Modifier.width(52.dp), style = NType.caption.copy(color = NCyan))
                Text(entry.title, style = NType.caption.copy(color = NText), maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/** The programmes that start after [current], in start order. */
private fun upcomingEntries(entries: List<EpgEntry>, current: EpgEntry): List<EpgEntry> {
    // Without a start time on the current programme, there is nothing to compare against.
    val from = current.startSeconds ?: return emptyList()
    // Entries without a start count as 0, so they drop out. If the current programme starts at
    // 1000 and the others start at 900, 1200 and 1100, the result is 1100, then 1200.
    return entries.filter { (it.startSeconds ?: 0L) > from }.sortedBy { it.startSeconds }
}
