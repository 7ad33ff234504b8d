package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem

// The headings and notices of the phone's requests list (PhoneRequests.kt).

@Composable
internal fun LazyItemScope.PhoneRequestsSearchBar(request: RequestsState, actions: SunsetActions) =
    SearchField(request.query, actions.onRequestSearch, Modifier.fillMaxWidth(), stringResource(R.string.requests_placeholder))

@Composable
internal fun LazyItemScope.PhoneRequestsFailedNotice() = ErrorNotice(stringResource(R.string.requests_offline))

/** "Results" (with "searching…" while a search runs) or, browsing, "most requested". */
@Composable
internal fun LazyItemScope.PhoneRequestsHeading(searching: Boolean, request: RequestsState) {
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            stringResource(if (searching) R.string.requests_results else R.string.requests_top),
            color = PCyan, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
        )
        if (searching && request.searching) Text(stringResource(R.string.requests_searching), color = PMuted, fontSize = 13.sp)
    }
}

@Composable
internal fun LazyItemScope.PhoneRequestsMineHeading() = RequestsMineItem()

@Composable
internal fun LazyItemScope.PhoneRequestsTopHeading() = RequestsTopStyledItem()

@Composable
internal fun LazyItemScope.PhoneRequestsNoResults(request: RequestsState) = BrandButton(request.query, 1)

@Composable
internal fun LazyItemScope.PhoneRequestsEmptyTop() = RequestsTopEmptyMutedItem()

/** What a tap on a requests row does. */
enum class RequestTapAction { OpenDetail, PlayLibrary, Ask, Ignore }

/**
 * A tap on a request row: a title of the catalog opens straight away from the user's own list and
 * offers the choices (watch, or ask for more of it) elsewhere; an own request still waiting does
 * nothing; a title already asked offers the further asks; any other title is asked for.
 */
fun requestTap(title: RequestTitle, mine: Boolean, inLibrary: Boolean): RequestTapAction = when {
    inLibrary && mine -> RequestTapAction.PlayLibrary
    inLibrary -> RequestTapAction.Ask
    mine -> RequestTapAction.Ignore
    title.requested -> RequestTapAction.Ask
    else -> RequestTapAction.OpenDetail
}

/** The name of the catalog entry a request points to, shown on the watch option; null without one. */
fun catalogNameOf(title: RequestTitle, inLibrary: CatalogItem?): String? = inLibrary?.title
