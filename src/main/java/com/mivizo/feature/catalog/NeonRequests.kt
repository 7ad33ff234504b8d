package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.NewReleases
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Translate
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem

// The TV requests screen: a search over the backend's titles, the user's own requests and the
// most requested ones; OK on a title asks for it, opens it when it arrived, or offers the further
// asks (NeonRequestOptions).

/**
 * [openItem] opens a title that is in the catalog, [onOptions] the further asks for a title
 * (the AVAILABILITY overlay).
 */
@Composable
fun NeonRequests(
    state: SunsetUiState,
    actions: SunsetActions,
    openItem: (CatalogItem) -> Unit,
    onOptions: (RequestTitle) -> Unit,
) {
    // Opening the screen loads the user's requests and the top list.
    LaunchedEffect(Unit) { NeonRequestsOpen(actions)() }
    val requests = state.requests
    val query = rememberSaveable { mutableStateOf(requests.query) }
    val searching = query.value.isNotBlank()
    val list = if (searching) requests.results else requests.top
    val tap = remember(actions, openItem, onOptions, state) {
        `NeonTvUiKt$$ExternalSyntheticLambda93`(actions, openItem, onOptions, state)
    }
    Column(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        SunsetField(
            stringResource(R.string.requests_placeholder),
            {
                query.value = it
                actions.onRequestSearch(it)
            },
            query.value,
            KeyboardOptions(imeAction = ImeAction.Search),
            KeyboardActions(onSearch = { actions.onRequestSearch(query.value) }),
        )
        when {
            requests.failed -> Text(stringResource(R.string.requests_offline), style = NType.body.copy(color = NMagenta))
            requests.searching -> Text(stringResource(R.string.requests_searching), style = NType.caption)
        }
        LazyColumn(Modifier.fillMaxWidth().weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            if (searching && !requests.searching && list.isEmpty()) item { BrandButton(query.value, 1) }
            if (!searching && requests.mine.isNotEmpty()) {
                item { Text(stringResource(R.string.requests_mine), style = NType.label.copy(color = NCyan)) }
                items(requests.mine, key = { "mine:" + it.key }) { title -> NRequestRow(title, true, requests, tap) }
                item { RequestsTopItem() }
            }
            if (!searching && requests.loaded && list.isEmpty()) item { RequestsTopEmptyItem() }
            items(list, key = { it.key }) { title -> NRequestRow(title, false, requests, tap) }
        }
    }
}

/** A row of the requests list; OK hands it to [tap] with whether it is one of the user's own. */
@Composable
private fun NRequestRow(title: RequestTitle, mine: Boolean, requests: RequestsState, tap: (RequestTitle, Boolean) -> Any?) {
    val extra = title.ask != RequestAsk.TITLE
    NFocus({ tap(title, mine) }, Modifier.fillMaxWidth().height(78.dp), RoundedCornerShape(10.dp), scale = 1.02f) { focused ->
        NRequestRowContent(title, mine, extra, title.key in requests.sending)(this, focused)
    }
}

/** An option of the request picker: [icon], [label] and, when set, its [detail] on the right. */
@Composable
fun NRequestOption(label: String, icon: ImageVector, detail: String?, onClick: () -> Unit, focusRequester: FocusRequester?) {
    NFocus(onClick, Modifier.fillMaxWidth(), RoundedCornerShape(10.dp), focusRequester, scale = 1.02f) { focused ->
        NRequestOptionContent(icon, label, detail)(this, focused)
    }
}

private val RequestAsk.icon: ImageVector
    get() = when (this) {
        RequestAsk.TITLE -> Icons.Rounded.NewReleases
        RequestAsk.EPISODES -> Icons.Rounded.NewReleases
        RequestAsk.SPANISH -> Icons.Rounded.Translate
        RequestAsk.ENGLISH -> Icons.Rounded.Language
    }

/**
 * What more can be asked for [request]: watching it when it is in the catalog ([catalog] is its
 * name there), new episodes or another language. An ask already sent shows as requested.
 */
@Composable
fun NeonRequestOptions(
    request: RequestTitle,
    items: RequestsState,
    catalog: String?,
    onCatalog: () -> Unit,
    onAlternatives: (RequestAsk) -> Unit,
    onAlternative: () -> Unit,
) {
    val first = remember { FocusRequester() }
    LaunchedEffect(Unit) { NeonNoticePromptGrabFocus(first)() }
    androidx.activity.compose.BackHandler(onBack = onAlternative)
    Box(Modifier.fillMaxSize().background(Color(0xE60A0A0F)), contentAlignment = androidx.compose.ui.Alignment.Center) {
        Column(
            Modifier.width(560.dp).clip(RoundedCornerShape(20.dp)).background(NPanel).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(request.title, style = NType.title)
            if (catalog != null) {
                NRequestOption(stringResource(R.string.requests_arrived_watch), Icons.Rounded.PlayArrow, catalog, onCatalog, first)
            }
            request.extraAsks.forEachIndexed { index, ask ->
                val asked = request.asking(ask).key in items.asked
                NRequestOption(
                    stringResource(ask.label), ask.icon,
                    if (asked) stringResource(R.string.requests_requested) else null,
                    {
                        onAlternatives(ask)
                        onAlternative()
                    },
                    if (catalog == null && index == 0) first else null,
                )
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                NButton(stringResource(R.string.close), onAlternative, compact = true)
            }
        }
    }
}
