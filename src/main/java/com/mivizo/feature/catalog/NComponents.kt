package com.mivizo.feature.catalog

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

// The TV style's basic parts: every focusable one is an NFocus, so the D-pad reaches it, OK
// clicks it and the focused one is drawn raised with a cyan edge.

/** Button heights on the stage (NButtonContent). */
val STAGE_BUTTON = 32.dp
val STAGE_BUTTON_LARGE = 38.dp

/**
 * A focusable, clickable cell. [content] gets whether it has the focus; [onFocused] runs when it
 * gains it and [onFocus] on every change.
 */
@Composable
fun NFocus(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(10.dp),
    focusRequester: FocusRequester? = null,
    scale: Float = 1.05f,
    onFocused: (() -> Unit)? = null,
    enabled: Boolean = true,
    onFocus: ((Boolean) -> Unit)? = null,
    content: @Composable BoxScope.(Boolean) -> Unit,
) {
    val focusedState = remember { mutableStateOf(false) }
    val focused by focusedState
    val grown by animateFloatAsState(if (focused) scale else 1f, label = "focus-scale")
    // The item belongs to the focus layer around it (content, navigation, overlay, detail), which
    // remembers the focused and the last focused item for Back and for the moves between layers.
    val layer = LocalLayer.current
    val requester = focusRequester ?: remember { FocusRequester() }
    DisposableEffect(layer, requester) {
        layer?.attach(requester)
        onDispose { layer?.detach(requester) }
    }
    val changed = NeonTvUiKtExternalSyntheticLambda71(layer, requester, onFocus, LocalNavMemory.current, onFocused, focusedState, 0)
    Box(
        modifier
            .focusRequester(requester)
            .onFocusChanged { changed(it) }
            .graphicsLayer { scaleX = grown; scaleY = grown }
            .clip(shape)
            .border(2.dp, if (focused) NCyan else Color.Transparent, shape)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { content(focused) }
}

/** A TV button: light when [primary], otherwise a panel with an outline. */
@Composable
fun NButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    primary: Boolean = false,
    focusRequester: FocusRequester? = null,
    onFocused: (() -> Unit)? = null,
    compact: Boolean = false,
) {
    val shape = RoundedCornerShape(10.dp)
    NFocus(onClick, modifier, shape, focusRequester, onFocused = onFocused) { focused ->
        NButtonContent(focused, false, compact, primary, shape, icon, label)
    }
}

/** A category chip; [largeText] and [boost] scale it (NeonTvUiNChipContent). */
@Composable
fun NChip(
    label: String,
    sel: Boolean,
    onClick: () -> Unit,
    focusRequester: FocusRequester? = null,
    largeText: Boolean = false,
    boost: Float = 1f,
) {
    val chip = NeonTvUiNChipContent(sel, largeText, boost, label)
    NFocus(onClick, Modifier, RoundedCornerShape(8.dp), focusRequester) { focused -> with(chip) { invoke(focused) } }
}

/** A chip that shows a channel brand's logo, or its name until the logo has loaded. */
@Composable
fun NBrandChip(
    brand: CategoryBrand,
    name: String,
    selected: Boolean,
    onClick: () -> Unit,
    largeText: Boolean,
    focusRequester: FocusRequester?,
    boost: Float,
) {
    val shape = RoundedCornerShape(8.dp)
    val painter = rememberAsyncImagePainter("https://image.tmdb.org/t/p/w300${brand.logo}")
    val ready = painter.state is AsyncImagePainter.State.Success
    NFocus(onClick, Modifier, shape, focusRequester) { focused ->
        NBrandChipContent(focused, largeText, boost, selected, shape, name, ready, brand, painter)
    }
}

/** A small label that is not focusable; cyan when [selected]. */
@Composable
fun NPill(label: String, selected: Boolean) {
    Text(
        label,
        Modifier
            .clip(RoundedCornerShape(50))
            .background(if (selected) NCyan else NElevated)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        style = NType.caption.copy(color = if (selected) NInk else NText, fontWeight = FontWeight.SemiBold),
        maxLines = 1,
    )
}

/**
 * A settings row: [value] under the [title], a switch when [pinned] is not null, a chevron for rows
 * that open something, the title in magenta for [destructive] ones.
 */
@Composable
fun NSettingRow(
    title: String,
    value: String,
    pinned: Boolean? = null,
    chevron: Boolean = false,
    destructive: Boolean = false,
    focusRequester: FocusRequester? = null,
    onClick: () -> Unit,
) = NFocus(
    onClick, Modifier.fillMaxWidth(), RoundedCornerShape(12.dp), focusRequester, scale = 1.02f,
    content = NSettingRowContent(destructive, pinned, chevron, title, value),
)

/** A tab of the TV settings; focusing it shows its page ([onFocused]). */
@Composable
fun NSettingsTab(
    label: String,
    icon: ImageVector,
    selected: Boolean,
    focusRequester: FocusRequester?,
    onFocused: () -> Unit,
    onClick: () -> Unit,
) = NFocus(
    onClick, Modifier.fillMaxWidth(), RoundedCornerShape(10.dp), focusRequester, scale = 1.02f, onFocused = onFocused,
    content = NSettingsTabContent(selected, icon, label),
)

/** An empty page: icon, title, hint and, with [actionLabel] and [onAction], a button to move on. */
@Composable
fun NEmptyState(
    icon: ImageVector,
    title: String,
    hint: String,
    actionLabel: String? = null,
    focusRequester: FocusRequester? = null,
    onAction: (() -> Unit)? = null,
) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 48.dp, vertical = 56.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, null, Modifier.size(56.dp), tint = NMuted)
        Text(title, style = NType.section, textAlign = TextAlign.Center)
        Text(hint, Modifier.widthIn(max = 520.dp), style = NType.caption, textAlign = TextAlign.Center)
        if (actionLabel != null && onAction != null) {
            NButton(actionLabel, onAction, Modifier.padding(top = 8.dp), primary = true, focusRequester = focusRequester)
        }
    }
}

/**
 * A poster card: art (or a channel logo), rating, the my-list mark when [watched] and the
 * progress of [watchedFraction]. Episodes and channels are wide, the rest 2:3.
 */
@Composable
fun NPoster(
    item: CatalogItem,
    watched: Boolean,
    watchedFraction: Float?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    fallbackUrl: String? = null,
) {
    val ratio = if (item.kind == ContentKind.LIVE || item.kind == ContentKind.EPISODE) 16f / 9f else 2f / 3f
    val seen = stringResource(R.string.progress_seen)
    NFocus(
        onClick, modifier.aspectRatio(ratio).semantics { contentDescription = item.title },
        RoundedCornerShape(10.dp), focusRequester, scale = 1.06f,
    ) { focused -> NPosterOverlay(focused, item, ratio, fallbackUrl, watched, watchedFraction, seen) }
}

/** The cast of a title as one focusable row; Up goes to [upRequester] when there is one. */
@Composable
fun NCastRow(cast: List<CastMember>, focusRequester: FocusRequester?, upRequester: FocusRequester?) = NFocus(
    {}, Modifier.fillMaxWidth().focusProperties { if (upRequester != null) up = upRequester },
    RoundedCornerShape(12.dp), focusRequester, scale = 1f, content = NFocusContent(0, cast),
)

/** A notice line under a title: magenta with an error mark when [error], otherwise informative. */
@Composable
fun NNoticeRow(message: String, error: Boolean, modifier: Modifier = Modifier) {
    Row(
        modifier
            .clip(RoundedCornerShape(10.dp))
            .background(if (error) NMagenta.copy(alpha = 0.14f) else NElevated)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(if (error) Icons.Rounded.ErrorOutline else Icons.Rounded.Info, null, Modifier.size(20.dp), tint = if (error) NMagenta else NCyan)
        Text(message, style = NType.body, maxLines = 3, overflow = TextOverflow.Ellipsis)
    }
}

/** The favourite heart of a row. */
@Composable
fun NHeart(modifier: Modifier = Modifier, size: Dp = 16.dp) =
    Icon(Icons.Rounded.Favorite, null, modifier.size(size), tint = NMagenta)

/** The favourite star of a channel row. */
@Composable
fun NFavoriteStar(modifier: Modifier = Modifier, size: Dp = 18.dp) =
    Icon(Icons.Rounded.Star, null, modifier.size(size), tint = NStar)

/** The "in my list" mark on a poster corner. */
@Composable
fun NListMark(modifier: Modifier = Modifier, size: Dp = 24.dp) {
    Box(modifier.size(size).background(NCyan, CircleShape), contentAlignment = Alignment.Center) {
        Icon(Icons.Rounded.Bookmark, null, Modifier.size(size * 0.6f), tint = NInk)
    }
}

/**
 * The "upcoming" badge of an event, with "in …" after it when the start is 1 minute to a day away;
 * [compact] drops the minutes from an hour on.
 */
@Composable
fun upcomingLabel(startOffsetMin: Int?, compact: Boolean = false): String {
    val prefix = stringResource(R.string.event_upcoming_badge)
    if (startOffsetMin == null || startOffsetMin <= 0 || startOffsetMin >= 1440) return prefix
    val hours = startOffsetMin / 60
    val minutes = startOffsetMin % 60
    val part = when {
        hours == 0 -> stringResource(R.string.event_starts_min, minutes)
        minutes == 0 || compact -> stringResource(R.string.event_starts_h, hours)
        else -> stringResource(R.string.event_starts_h_min, hours, minutes)
    }
    return "$prefix · $part"
}

/**
 * The corner badge of an event card: red "live" with the [minute] when it runs, amber with the
 * countdown when it is ahead ([startsIn] minutes), grey when it is over.
 */
@Composable
fun NLiveBadge(
    moment: EventMoment,
    fontSize: TextUnit,
    corner: Dp,
    horizontal: Dp,
    vertical: Dp,
    modifier: Modifier,
    minute: String?,
    startsIn: Int?,
    compact: Boolean,
) {
    val (text, fill) = when (moment) {
        EventMoment.LIVE -> listOfNotNull(stringResource(R.string.player_live_badge), minute).joinToString(" · ") to NLive
        EventMoment.UPCOMING -> upcomingLabel(startsIn, compact) to NSoon
        EventMoment.FINISHED -> stringResource(R.string.score_final) to NElevated
    }
    Text(
        text,
        modifier.clip(RoundedCornerShape(corner)).background(fill).padding(horizontal = horizontal, vertical = vertical),
        color = if (moment == EventMoment.UPCOMING) NInk else Color.White,
        fontSize = fontSize,
        fontWeight = FontWeight.Bold,
        lineHeight = fontSize * 1.3f,
        maxLines = 1,
        softWrap = false,
    )
}

/** A channel row's caption for an event ahead: the countdown, then the [category]. */
@Composable
fun NUpcomingCaption(category: String, startsIn: Int?) {
    Text(
        "${upcomingLabel(startsIn, compact = true)} · $category",
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = NType.caption.copy(color = NSoon),
    )
}

/** One line of text that scrolls sideways when it does not fit. */
@Composable
fun NMarquee(text: String, modifier: Modifier = Modifier, color: Color = NText, style: TextStyle = NType.label) =
    Text(text, modifier.basicMarquee(), color = color, style = style, maxLines = 1, softWrap = false)

/** A label over its value (account page). */
@Composable
fun NInfo(label: String, value: String) {
    Column(Modifier.padding(vertical = 6.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(label, style = NType.caption)
        Text(value, style = NType.label)
    }
}

/**
 * A title's facts in one line: year, genre (in Spanish when [spanish]), length and rating, then
 * the [tags] its name carries.
 */
@Composable
fun NMeta(item: CatalogItem, tags: List<String>, spanish: Boolean) {
    @Suppress("UNCHECKED_CAST")
    val genre = item.genre?.split(',', '/')?.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() }?.let { name ->
        if (spanish) (GenreNames.ES as Map<String, String>)[name.lowercase()] ?: name else name
    }
    val length = item.durationSeconds?.takeIf { it > 0 }?.let { seconds ->
        val minutes = (seconds / 60).toInt()
        if (minutes >= 60) "${minutes / 60} h ${minutes % 60} min" else stringResource(R.string.minutes, minutes)
    }
    val rating = shownRating(item.rating)?.let { "★ %.1f".format(it) }
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(listOfNotNull(item.year, genre, length, rating).joinToString(" · "), style = NType.caption, maxLines = 1)
        tags.forEach { tag ->
            Text(
                tag,
                Modifier.border(1.dp, NOutline, RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 1.dp),
                style = NType.caption.copy(color = NText, fontSize = 12.sp, fontWeight = FontWeight.SemiBold),
                maxLines = 1,
            )
        }
    }
}

/** The rating to show: a provider's 0 means "no rating". */
fun shownRating(rating: Double?): Double? = rating?.takeIf { it > 0.0 }
