/*
 * Builds the phone requests screen with Compose: a lazy list of titles that the user can search,
 * their own requests, and a dialog to ask for a title. PhoneRequests reads `state.requests` and
 * sends every tap through `requestTap`, which decides whether to open the detail, play the catalog
 * copy or show the options dialog. The open dialog is held in a remembered `requesting` value that
 * PhoneRequestOptions clears on play or dismiss. PhoneRequestRow draws each row and picks its
 * trailing status. PhoneRequestArrived is a separate banner driven by the arrived and rejected
 * notices.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.mivizo.app.noche.R

// Palette of the phone requests screen.
val PCyan = Color(0xFF00F0FF)
/**
 * PPink fills primary buttons, the banner and the ask chip. PLine draws the borders of secondary
 * options and of the requested chip.
 */
val PPink = Color(0xFFC71A86)
val PMuted = Color(0xFF9AA0AE)
val PPanel = Color(0xFF16161E)
val PLine = Color(0xFF3A3A46)

/**
 * The first `actions.onRequestsOpen` call happens before any tap can reach the dialog or the row
 * handlers.
 */
@Composable
fun PhoneRequests(state: SunsetUiState, actions: SunsetActions) {
    // Keyed on Unit, so recompositions don't repeat the call. It runs again only if the screen
    // leaves composition and comes back.
    LaunchedEffect(Unit) { actions.onRequestsOpen() }
    val request = state.requests
    // Search mode needs at least two characters after trimming. For example, " a " trims to "a"
    // (length 1), so the screen stays in browse mode.
    val searching = request.query.trim().length >= 2
    // Title whose request options dialog is open.
    val requesting = remember { mutableStateOf<RequestTitle?>(null) }

    // Request options for the tapped title; the catalog name is passed along
    // with the matching catalog entry, if any.
    requesting.value?.let { target ->
        val inLibrary = remember(target.inCatalogKey, state.items) {
            // Cached until the target's catalog key or the catalog items change. It is null when
            // no item's key equals the target's.
            state.items.firstOrNull { it.key == target.inCatalogKey }
        }
        // A non-null name adds the primary watch option to the dialog; null hides that option.
        val libraryName = catalogNameOf(target, inLibrary)
        // onPlay closes the dialog before selecting. onAsk leaves `requesting` set, so the dialog
        // stays open and can show its sending notice.
        PhoneRequestOptions(
            title = target,
            state = request,
            libraryName = libraryName,
            onPlay = {
                requesting.value = null
                if (inLibrary != null) actions.onSelect(inLibrary)
            },
            onAsk = { ask -> actions.onRequestTitle(target.asking(ask)) },
            onDismiss = { requesting.value = null },
        )
    }

    // Rebuilt whenever `actions` or `state` changes, so the lookup below always reads the current
    // catalog items. `requesting` is a stable state holder and needs no key.
    val tap: (RequestTitle, Boolean) -> Unit = remember(actions, state) {
        { title, mine ->
            val inLibrary = title.inCatalogKey?.let { key -> state.items.firstOrNull { it.key == key } }
            // `requestTap` receives whether a catalog match exists, not the match itself. The
            // match is used only by the PlayLibrary branch.
            when (requestTap(title, mine, inLibrary != null)) {
                RequestTapAction.OpenDetail -> actions.onRequestTitle(title)
                // If the catalog entry is gone by the time of the tap, this does nothing.
                RequestTapAction.PlayLibrary -> inLibrary?.let { actions.onSelect(it) }
                RequestTapAction.Ask -> requesting.value = title
                RequestTapAction.Ignore -> Unit
            }
        }
    }

    // Items appear in this order: search bar, failure notice, heading, own requests with their own
    // heading, empty or no-results notices, then the title rows.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
    ) {
        item { PhoneRequestsSearchBar(request, actions) }

        if (request.failed) {
            item { PhoneRequestsFailedNotice() }
        }

        // The generic heading shows when searching or when there are no own requests. Otherwise
        // the mine and top headings below take its place.
        if (searching || request.mine.isEmpty()) {
            item { PhoneRequestsHeading(searching, request) }
        }
        // The search query only switches which list is shown; the own requests section is hidden
        // while searching.
        val titles = if (searching) request.results else request.top
        if (!searching && request.mine.isNotEmpty()) {
            item { PhoneRequestsMineHeading() }
            // Keys get a "mine-" prefix because the same title can also appear in the top list
            // below, and LazyColumn keys must be unique.
            items(
                request.mine,
                key = { "mine-" + it.key },
            ) { title ->
                PhoneRequestRow(
                    title = title,
                    sending = false,
                    mine = true,
                    onClick = { tap(title, true) })
            }
            // Separates the user's own requests from the top list that follows.
            item { PhoneRequestsTopHeading() }
        }
        // No matches (only while searching): prompt to try another search.
        if (searching && !request.searching && titles.isEmpty()) {
            // Shown only once `request.searching` is false, so the notice doesn't appear while
            // results are still loading.
            item { PhoneRequestsNoResults(request) }
        }
        // Nothing in the top list (browse mode only).
        if (!searching && request.loaded && titles.isEmpty()) {
            // `request.loaded` holds this back until the top list has loaded, so a list that
            // simply hasn't arrived yet isn't shown as empty.
            item { PhoneRequestsEmptyTop() }
        }

        // These rows use the default `mine = false`, and sending is a membership check on
        // `request.sending` by key.
        items(
            titles,
            key = { it.key },
        ) { title ->
            PhoneRequestRow(
                title = title,
                sending = title.key in request.sending,
                onClick = { tap(title, false) })
        }
    }
}

/**
 * Dismissable banner shown while a request has arrived (`state.requestArrived`) or
 * been rejected (`state.requestRejected`). Renders nothing when neither notice is
 * pending; the dismiss text calls `onRequestArrivedSeen`.
 */
@Composable
fun PhoneRequestArrived(
    state: SunsetUiState,
    actions: SunsetActions,
    modifier: Modifier,
) {
    val loaded = state.requestArrived
    val rejected = state.requestRejected
    // An arrived notice takes precedence over a rejected one when both are set. With neither set,
    // the early return leaves nothing in the layout.
    val title = when {
        loaded != null -> stringResource(R.string.requests_arrived, loaded)
        rejected != null -> stringResource(R.string.requests_rejected_notice, rejected)
        else -> return
    }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(PPink)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // Clipping before clickable keeps the ripple rounded, and the 14dp vertical padding
        // enlarges the tap target beyond the text.
        Text(
            text = stringResource(R.string.requests_arrived_dismiss),
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable(onClick = actions.onRequestArrivedSeen)
                .padding(horizontal = 10.dp, vertical = 14.dp),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * An option in the request dialog: a solid pink button when [primary], otherwise a
 * bordered one. [hint] is an optional trailing note.
 */
@Composable
fun PhoneRequestOption(
    label: String,
    hint: String?,
    primary: Boolean = false,
    onClick: () -> Unit,
) {
    // Clipping comes before the fill or border and before clickable, so both the ripple and the
    // background follow the 12dp corners.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .then(
                if (primary) Modifier.background(PPink)
                else Modifier.border(1.5.dp, PLine, RoundedCornerShape(12.dp))
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
        if (hint != null) {
            // The hint is drawn in green and sits at the end because the label takes the remaining
            // width.
            Text(hint, color = Color(0xFF2EE59D), fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Dialog with the request options for [title]: watch it when it is already in the
 * catalog ([libraryName]), or ask for it in one of the [RequestAsk] modes.
 */
@Composable
fun PhoneRequestOptions(
    title: RequestTitle,
    state: RequestsState,
    libraryName: String?,
    onPlay: () -> Unit,
    onAsk: (RequestAsk) -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // `usePlatformDefaultWidth = false` lets the column's padding and its 520dp cap set the width
    // instead of the platform dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true,
            usePlatformDefaultWidth = false),
    ) {
        // heightIn comes before verticalScroll so the scroll viewport is bounded. On an 800dp-tall
        // screen the panel stops at 720dp and the options scroll.
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .widthIn(max = 520.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(PPanel)
                .padding(start = 20.dp, end = 20.dp, top = 18.dp, bottom = 20.dp)
                .heightIn(max = configuration.screenHeightDp.dp * 0.9f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(title.title, color = Color.White,
                fontSize = 20.sp, fontWeight = FontWeight.SemiBold,
                maxLines = 3, overflow = TextOverflow.Ellipsis)

            // An ask for this title is already in flight.
            if (title.key in state.sending) {
                Text(stringResource(R.string.requests_sending), color = PMuted, fontSize = 13.sp)
            }

            if (libraryName != null) {
                // The watch option is primary, listed first, and carries the catalog name as its
                // hint.
                PhoneRequestOption(stringResource(R.string.requests_arrived_watch), libraryName, true, onPlay)
            }

            // One bordered option per RequestAsk entry, in declaration order, each labelled by its
            // `label` resource.
            RequestAsk.entries.forEach { ask ->
                PhoneRequestOption(stringResource(ask.label), null, onClick = { onAsk(ask) })
            }
        }
    }
}

/**
 * A row of the requests list: poster, title and meta line, then a status or an
 * action at the end. [mine] marks rows from the user's own requests; [sending]
 * shows that an ask for the title is in flight.
 */
@Composable
fun PhoneRequestRow(title: RequestTitle, sending: Boolean, mine: Boolean = false, onClick: () -> Unit) {
    val ask = title.ask
    // The request targets part of the title rather than the whole title.
    val asking = ask != RequestAsk.TITLE
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The panel-coloured box keeps a 52×78dp placeholder in place when the title has no
        // poster.
        Box(
            modifier = Modifier
                .size(52.dp, 78.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(PPanel),
            contentAlignment = Alignment.TopStart,
        ) {
            title.poster?.let { AsyncImage(model = it, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize()) }
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(title.title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // Any `kind` other than "tv", including unknown values, is labelled as a movie.
            val kind = if (title.kind == "tv") {
                stringResource(R.string.requests_kind_series)
            } else {
                stringResource(R.string.requests_kind_movie)
            }
            val askLabel = if (asking) stringResource(ask.label) else null
            val votes = title.votes
            // Zero or negative votes omit the label, exactly 1 uses the singular string, and 3
            // uses the plural string with the count.
            val votesLabel = if (votes > 0) {
                if (votes == 1) {
                    stringResource(R.string.requests_vote_one)
                } else {
                    stringResource(R.string.requests_votes, votes)
                }
            } else {
                null
            }
            // The other name trails the meta line, except on own rows and partial asks.
            val otherName = if (mine || asking) null else title.otherName
            // Null parts are dropped before joining. For example, with no year and a whole-title
            // ask, only the kind and the votes label are joined with " · ".
            val meta = listOfNotNull(kind, title.year?.toString(), askLabel, votesLabel).joinToString(" · ")
            Text(
                buildAnnotatedString {
                    append(meta)
                    if (otherName != null) {
                        // The other name gets its own separator and a brighter span, so it stands
                        // out from the muted meta text.
                        append(" · "); withStyle(SpanStyle(color = Color.White.copy(alpha = 0.86f))) { append(otherName) }
                    }
                },
                color = PMuted,
                fontSize = 13.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // Only your own rejected requests state the reason.
            if (mine && title.rejected) {
                // A missing reason falls back to a dash instead of leaving the format argument
                // empty.
                Text(
                    stringResource(R.string.requests_rejected_reason, title.reason ?: "—"),
                    color = Color(0xFFFF8A8A),
                    fontSize = 13.sp,
                )
            }
        }
        // The trailing status is the first matching branch. Own rows check in-catalog, arrived,
        // rejected, then waiting; other rows check in-catalog, sending, requested, then the ask
        // chip.
        val inCatalogKey = title.inCatalogKey
        if (mine && !asking && inCatalogKey != null) {
            Text(
                stringResource(R.string.requests_arrived_watch),
                color = Color(0xFF2EE59D),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        } else if (mine && title.arrived) {
            Text(
                stringResource(when (ask) {
                    // Episode asks report an update, and every other ask reports an upload.
                    RequestAsk.EPISODES -> R.string.requests_updated
                    else -> R.string.requests_uploaded
                }),
                color = Color(0xFF2EE59D),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        } else if (mine && title.rejected) {
            Text(
                stringResource(R.string.requests_rejected),
                color = Color(0xFFFF8A8A),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        } else if (mine) {
            Text(
                stringResource(R.string.requests_waiting),
                color = PMuted,
                fontSize = 13.sp,
            )
        } else if (!asking && inCatalogKey != null) {
            // Other users' whole-title requests already in the catalog show this tag before any
            // sending or requested state.
            Text(
                stringResource(R.string.requests_in_catalog),
                color = PCyan,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
        } else if (sending) {
            // Own rows never reach this branch, which is consistent with PhoneRequests always
            // passing `sending = false` for them.
            Text(
                stringResource(R.string.requests_sending),
                color = PMuted,
                fontSize = 13.sp,
            )
        } else if (title.requested) {
            // The requested chip has no click handler of its own; a tap goes to the row's onClick.
            Text(
                stringResource(R.string.requests_requested),
                modifier = Modifier
                    .border(1.5.dp, PLine, RoundedCornerShape(10.dp))
                    .padding(horizontal = 12.dp, vertical = 7.dp),
                color = PMuted,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        } else {
            // The ask chip is also not clickable by itself. Tapping it runs the row's onClick,
            // which PhoneRequests routes through `requestTap`.
            Text(
                stringResource(R.string.requests_ask),
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .background(PPink)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
