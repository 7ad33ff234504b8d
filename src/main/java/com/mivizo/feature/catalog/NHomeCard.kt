package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

/**
 * A card of a home row or of the stage grid: a poster (2:3), or a wide card (live channels,
 * events, backdrops) whose width follows the live aspect at the given height. Its layers are
 * drawn by [NeonTvUiKtNHomeCard2]. Menu toggles the reminder of an upcoming event.
 */
@Composable
fun NHomeCard(
    item: CatalogItem,
    onClick: () -> Unit,
    initialFocus: FocusRequester? = null,
    favorite: Boolean = false,
    resume: ResumeInfo? = null,
    thumbUrl: String? = null,
    onFocus: (() -> Unit)? = null,
    onFocusChanged: ((Boolean) -> Unit)? = null,
    caption: EventBrand? = null,
    captionHome: String? = null,
    captionAway: String? = null,
    cardHeight: Dp? = null,
    liveScore: LiveScore? = null,
    startingIn: Int? = null,
    reminder: Boolean = false,
    onReminder: (() -> Unit)? = null,
    tag: String? = null,
    badge: Boolean = false,
) {
    val live = item.kind == ContentKind.LIVE
    val metrics = homePosterMetrics()
    val height = cardHeight ?: metrics.height
    val wide = live || badge
    val width = if (wide) HOME_LIVE_W / HOME_LIVE_H * height else HOME_POSTER_W / HOME_POSTER_H * height
    val artUrl = thumbUrl ?: item.imageUrl
    val title = if (live) EventTeams.displayName(item.title) else HomeRows.displayTitle(item.title)
    val layers = NeonTvUiKtNHomeCard2(
        item, live, caption, captionHome, captionAway, liveScore, tag, startingIn, reminder,
        artUrl != null, artUrl, badge, resume, favorite, title,
    )
    NFocus(
        onClick,
        Modifier
            .size(width, height)
            .semantics { contentDescription = item.title }
            .onPreviewKeyEvent { e ->
                if (onReminder == null || e.key != Key.Menu) return@onPreviewKeyEvent false
                if (e.type == KeyEventType.KeyUp) onReminder()
                true
            },
        RoundedCornerShape(10.dp),
        initialFocus,
        onFocused = onFocus,
        onFocus = onFocusChanged,
    ) { focused -> layers(this, focused) }
}

/** The card at the end of a row that opens the whole section; [onFocused] runs when it gains focus. */
@Composable
fun NHomeMoreCard(wide: Boolean, label: String, onMore: () -> Unit, onFocused: () -> Unit) {
    val height = homePosterMetrics().height
    val width = if (wide) HOME_LIVE_W / HOME_LIVE_H * height else HOME_POSTER_W / HOME_POSTER_H * height
    val layers = NeonTvUiKtNHomeMoreCard2(stringResource(R.string.see_all), label)
    NFocus(onMore, Modifier.size(width, height), RoundedCornerShape(10.dp), onFocused = onFocused) { focused ->
        layers(this, focused)
    }
}

/**
 * A titled home row: [content] draws each card (index, item, and the action that scrolls the row
 * to it), followed by the "more" card when [onMore] is given. [onFocused] runs whenever focus
 * enters the row; a series row (sports events) gets a wide more card.
 */
@Composable
fun NHomeRow(
    title: String,
    items: List<CatalogItem>,
    rowState: LazyListState,
    isSeries: Boolean = false,
    onFocused: () -> Unit = {},
    moreLabel: String? = null,
    onMore: (() -> Unit)? = null,
    content: @Composable (Int, CatalogItem, () -> Unit) -> Unit,
) {
    val scope = rememberCoroutineScope()
    Column(
        Modifier.fillMaxWidth().onFocusChanged { if (it.hasFocus) onFocused() },
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(title, style = NType.title, modifier = Modifier.padding(start = EDGE))
        LazyRow(
            state = rowState,
            contentPadding = PaddingValues(horizontal = EDGE, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(HOME_POSTER_GAP),
        ) {
            // Item keys must be unique within a row and differ from "more".
            itemsIndexed(items, key = { _, item -> item.key }) { index, _ ->
                NHomeRowItem(index, items, items, onMore, content, scope, rowState)
            }
            if (onMore != null) item(key = "more") { NHomeRowMore(isSeries, moreLabel, onMore, scope, rowState, items) }
        }
    }
}
