package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R
import com.mivizo.core.ContentKind
import com.mivizo.player.PlaybackCoordinator
import com.mivizo.player.SunsetCatalogContent

/**
 * The phone's live page: the preview tile (the channel previewed plays in it), the [header] the
 * catalog puts above the list (its category chips), then the channels (SunsetAppUiKtPhoneLive6.kt
 * is this body decompiled): loading cards, the empty favourites/alarms/search states, or the rows.
 */
@Composable
fun PhoneLive(state: SunsetUiState, actions: SunsetActions, coordinator: PlaybackCoordinator, header: @Composable () -> Unit) {
    // Outside sports the section's visible items are the whole catalog (NeonLive on the TV keeps
    // its channels too): the page lists the channels among them.
    val live = remember(state) { state.copy(visibleItems = state.visibleItems.filter { it.kind == ContentKind.LIVE }) }
    val listState = rememberLazyListState()
    val panels by coordinator.panels.collectAsState()
    val preview = live.previewItem
    val livePanel = preview?.let { p -> panels.firstOrNull { it.request.key == p.key } }
    val sports = live.section == SunsetSection.SPORTS
    val catName = remember(live.categories) {
        live.categories.filter { it.kind == ContentKind.LIVE }.associate { it.id to it.name }
    }
    val minute = produceState(0L, producer = phoneLiveMinuteProducer)
    val context = LocalContext.current
    val alarmOn = context.getString(R.string.a11y_alarm)
    val alarmOff = context.getString(R.string.live_alarms)
    // A new category or search starts at the top of the list.
    LaunchedEffect(live.categoryId, live.query) { phoneLiveScrollToStart(listState) }
    // Sports channels ask for their teams' badges and, every minute, their scores.
    val eventChannels = remember(live.visibleItems, sports) { if (sports) live.visibleItems else emptyList() }
    LaunchedEffect(eventChannels) { phoneLiveEventBadges(eventChannels, actions) }
    LaunchedEffect(eventChannels) { phoneLiveLiveScores(eventChannels, actions) }
    Column(Modifier.fillMaxSize()) {
        SunsetCatalogContent(preview, actions, livePanel)
        header()
        val visibleItems = live.visibleItems
        when {
            // Loading cards only while nothing is on screen yet.
            live.loading && visibleItems.isEmpty() -> LoadingCards(false)
            visibleItems.isEmpty() && live.categoryId == "\u0001sunset:favoritos" && live.query.isBlank() ->
                EmptyState(R.string.live_favorites_empty_title, R.string.live_favorites_empty_hint)
            visibleItems.isEmpty() && live.categoryId == "\u0001sunset:alarmas" && live.query.isBlank() ->
                EmptyState(R.string.live_alarms_empty_title, R.string.phone_alarms_empty_hint)
            visibleItems.isEmpty() -> EmptyState(R.string.no_results, R.string.no_results_hint)
            else -> {
                val content = remember(live, preview, actions, sports, catName, context, alarmOff, alarmOn, minute) {
                    PhoneLiveContentLambda(live, preview, actions, sports, catName, context, alarmOff, alarmOn, minute)
                }
                LazyColumn(Modifier.fillMaxSize(), listState, PaddingValues(bottom = 16.dp), content = content)
            }
        }
    }
}
