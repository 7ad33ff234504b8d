/*
 * Builds the home page and the cards it is made of. HomeScreen turns the UI state into rows with
 * produceState and loadHomeRows, then starts effects keyed on those rows for hero rotation, title
 * logos, shown tracking, event badges and live scores. A LazyColumn then shows a header item,
 * followed by either the search results or the hero and the rows. ContentShelf, browseGridItems
 * and PosterCard all end in ContentCard, either directly or through HomeScreenCardItem with a
 * layout number. HeroCard and HeroAction draw the big card at the top.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.core.WatchProgress

// The phone home: a search box, then either the search results or the hero and the rows (continue
// watching, my list, premieres, the curated shelves), and the cards they are made of.

/** The kinds of entries of the home rows (HomeRowsLoader builds them from catalog items). */
internal typealias PhoneHomeItem = CatalogItem
/**
 * The aliases all name CatalogItem, so any catalog list can be passed where one of them is
 * expected.
 */
internal typealias MoviePoster = CatalogItem
internal typealias PhoneHomeChannel = CatalogItem
internal typealias PhoneCategoryShelf = Pair<String, List<CatalogItem>>

/** The hero's height while several general heroes take turns, so the list does not jump. */
val HERO_ROTATING: Dp = 420.dp

/** The home page: search, hero and rows; a typed query swaps the rows for the results. */
@Composable
fun HomeScreen(state: SunsetUiState, actions: SunsetActions, isTv: Boolean) {
    // These strings are resolved during composition because the produceState producer below is a
    // suspend lambda, not a composable, so it cannot call stringResource itself.
    val forYou = stringResource(R.string.home_for_you_now)
    val seriesTitle = stringResource(R.string.home_updated_series)
    val ratedTitle = stringResource(R.string.home_top_rated)
    val continueCards = state.continueItems
    // The state is created once with five empty lists, so the first frame has no rows. When any
    // listed key changes, the producer restarts, and the old rows stay shown until a new value is
    // set. Fields of state that are not keys, such as query, do not restart it.
    val homeRows = produceState(
        PhoneHomeRows(emptyList(), emptyList(), emptyList(), emptyList(), emptyList()),
        state.items, state.liveItems, state.categories, state.favorites, state.trendRows, continueCards,
        state.partialCatalog, state.seedHero,
    ) { loadHomeRows(state, forYou, continueCards, state.trendRows, seriesTitle, ratedTitle) }
    val rows = homeRows.value
    val general = rows.general
    val premieres = rows.premieres
    // The index is not keyed on general, so it can point past a shorter new list. The hero lookup
    // below then falls back to the first entry. For example, an index of 3 with two general heroes
    // shows general[0].
    val heroIndex = remember { mutableIntStateOf(0) }
    // Each effect keyed on general is cancelled and relaunched whenever the list changes, so a
    // rotation never runs over a stale list.
    LaunchedEffect(general) { HomeScreenHeroRotation(general, heroIndex)() }
    LaunchedEffect(general) { HomeScreenTitleLogosEffect(general, actions)() }
    // The effect gets the homeRows State itself rather than its value, so it can read rows that
    // arrive after it started.
    LaunchedEffect(general, premieres, rows.shelves) {
        HomeScreenShownEffect(general, premieres, actions, state, continueCards, homeRows)()
    }
    // The live-events row: its teams' badges once, their scores every minute, its countdowns by the minute.
    val rowEvents = rows.events
    // Maps each LIVE category's id to its name. If two categories share an id, associate keeps the
    // last one.
    val eventCatName = remember(state.categories) { state.categories.filter { it.kind == ContentKind.LIVE }.associate { it.id to it.name } }
    // The ticker's State object is passed down, and its value is not read here. Only the events
    // row reads it, so each minute recomposes that row and not the whole home.
    val minute = produceState(0L) { runMinuteTicker() }
    val context = LocalContext.current
    val alarmOn = stringResource(R.string.a11y_alarm)
    val alarmOff = stringResource(R.string.live_alarms)
    LaunchedEffect(rowEvents) { HomeScreenBadgesEffect(rowEvents, actions)() }
    LaunchedEffect(rowEvents, eventCatName) { HomeScreenLiveScoresEffect(rowEvents, actions, eventCatName)() }
    val hero = general.getOrNull(heroIndex.intValue) ?: general.firstOrNull()
    // When this is not null, it adds the keyed "renewal" button directly under the first item.
    val renewal = renewalMessage(state)
    // The sync row shows while a catalog is still arriving.
    val syncDisabled = !state.loading && !state.partialCatalog
    val listState = rememberLazyListState()
    LazyColumn(
        Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        // This first item has no key and comes before both the search and the home branch.
        item { HomeScreenItemContent(0, actions, state).invoke(this) }
        if (renewal != null) item(key = "renewal") { BrandButton(renewal, 9) }
        if (state.query.isNotBlank()) {
            item {
                Heading(
                    stringResource(R.string.search_results), stringResource(R.string.search_hint),
                    Modifier.padding(horizontal = 18.dp), isTv,
                )
            }
            // The list is read once, and the same list goes to both itemsIndexed and
            // HomeScreenCardItem. This keeps every index the card receives within that list.
            val visible = state.visibleItems
            itemsIndexed(visible, key = { _, item -> item.key }) { index, _ ->
                HomeScreenCardItem(visible, state, actions, isTv, 0)(index)
            }
            if (visible.isEmpty()) {
                // A query of three letters or more waits for the answer that looks further.
                val normalized = RequestCatalog.norm(state.query)
                if (normalized.length >= 3 && state.searchAlso.query != normalized) {
                    item { SearchStillLookingItem() }
                    // Ends the whole LazyColumn content lambda; nothing else follows in this
                    // branch.
                    return@LazyColumn
                }
                if (!state.loading) item { NoResultsItem() }
            }
        } else {
            // HomeItemContent gets the whole general list along with the chosen hero.
            if (hero != null) item(key = "hero") { HomeItemContent(hero, actions, state, isTv, general) }
            // Placeholders only before any item has arrived.
            if (state.loading && state.items.isEmpty()) item { LoadingCards(isTv) }
            if (!syncDisabled && state.items.isNotEmpty() && !state.isDemo) {
                item(key = "catalog-sync") { HomeScreenItemContent(11, actions, state).invoke(this) }
            }
            if (continueCards.isNotEmpty()) {
                item(key = "continue") {
                    ContentShelf(stringResource(R.string.continue_watching), continueCards, state, actions, isTv)
                }
            }
            if (rowEvents.isNotEmpty()) {
                item(key = "events") { HomeRowContent(rowEvents, eventCatName, state, minute, actions, context, alarmOff, alarmOn) }
            }
            // The my-list row gets the homeRows State and reads rows.myList through it.
            if (rows.myList.isNotEmpty()) item(key = "mylist") { HomeRowsItemContent(state, actions, isTv, homeRows, 0).invoke(this) }
            if (premieres.isNotEmpty()) {
                item(key = "premieres") {
                    ContentShelf(stringResource(R.string.movie_premieres_chip), premieres, state, actions, isTv)
                }
            }
            // Lazy keys must be unique, so two shelves with the same title cannot both be listed.
            for ((title, shelf) in rows.shelves) {
                item(key = "shelf:$title") { HomeShelfItem(title, shelf, state, actions, isTv) }
            }
            // The featured row is a fallback for a home without shelves or premieres.
            if (rows.shelves.isEmpty() && premieres.isEmpty() && state.featuredItems.isNotEmpty()) {
                item {
                    ContentShelf(stringResource(R.string.phone_hero_featured), state.featuredItems, state, actions, isTv)
                }
            }
            // This shows only after loading ends with no items; the button calls
            // actions.onRefresh.
            if (state.items.isEmpty() && !state.loading) {
                item { EmptyState(R.string.catalog_empty, R.string.catalog_empty_hint, actions.onRefresh, isTv) }
            }
        }
    }
}

/** The grid of a browse page: a card per visible item. */
fun LazyGridScope.browseGridItems(state: SunsetUiState, actions: SunsetActions, isTv: Boolean) {
    // Uses layout 1 of HomeScreenCardItem, a card with no fixed width. The title under it shows on
    // phones only.
    val visible = state.visibleItems
    itemsIndexed(visible, key = { _, item -> item.key }) { index, _ ->
        HomeScreenCardItem(visible, state, actions, isTv, 1)(index)
    }
}

/** A titled horizontal row of cards; [onMore] adds "see all". */
@Composable
fun ContentShelf(
    title: String,
    items: List<CatalogItem>,
    state: SunsetUiState,
    actions: SunsetActions,
    isTv: Boolean,
    onMore: (() -> Unit)? = null,
) {
    // The 18dp side padding of the header and of the row keeps the title in line with the first
    // card.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                title, Modifier.weight(1f), fontSize = if (isTv) 22.sp else 19.sp, fontWeight = FontWeight.Bold,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            // Without onMore, the header is only the title.
            if (onMore != null) TextButton(onClick = onMore) { Text(stringResource(R.string.phone_see_all), color = Cyan) }
        }
        LazyRow(contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Uses layout 2: live cards are 230dp wide, others 164dp on TV and 138dp elsewhere.
            // Item keys must be unique within the row.
            itemsIndexed(items, key = { _, item -> item.key }) { index, _ ->
                HomeScreenCardItem(items, state, actions, isTv, 2)(index)
            }
        }
    }
}

/**
 * A catalog item as a card: the artwork with its favourite heart and progress; with [showTitle] the
 * title and year under it, otherwise the title over the bottom of the artwork.
 */
@Composable
fun ContentCard(
    item: CatalogItem,
    isFavorite: Boolean,
    progress: WatchProgress?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isTv: Boolean = false,
    showTitle: Boolean = false,
) {
    // Live items get a 16:9 box; every other kind gets a 2:3 poster.
    val live = item.kind == ContentKind.LIVE
    Column(modifier.cardClick(onClick), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Box(Modifier.fillMaxWidth().aspectRatio(if (live) 16f / 9f else 2f / 3f).clip(RoundedCornerShape(12.dp))) {
            Artwork(item, Modifier.fillMaxSize())
            // The title is drawn on the artwork only when it is not shown underneath, so it never
            // appears twice.
            if (!showTitle) CardTitleOverlay(item.title)
            if (isFavorite) NHeart(Modifier.align(Alignment.TopEnd).padding(8.dp), 18.dp)
            // A zero duration would divide by zero, so the bar shows only when the duration is
            // positive. For example, 30 of 60 minutes gives 0.5, and a position past the end is
            // clamped to 1.
            if (progress != null && progress.durationMs > 0) {
                LinearProgressIndicator(
                    progress = { (progress.positionMs.toFloat() / progress.durationMs).coerceIn(0f, 1f) },
                    modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(3.dp),
                    color = Magenta, trackColor = Color.Black.copy(alpha = 0.4f),
                )
            }
        }
        if (showTitle) {
            Text(
                item.title, fontSize = if (isTv) 15.sp else 13.sp, fontWeight = FontWeight.SemiBold,
                maxLines = 2, overflow = TextOverflow.Ellipsis,
            )
            Metadata(item)
        }
    }
}

/**
 * The BoxScope receiver lets the overlay align itself to the bottom of the card's artwork box.
 */
@Composable
private fun BoxScope.CardTitleOverlay(title: String) {
    Box(
        Modifier.align(Alignment.BottomCenter).fillMaxWidth()
            .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.8f))))
            .padding(8.dp),
    ) {
        Text(title, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}

/** A poster of a row of similar titles. */
@Composable
fun PosterCard(item: CatalogItem, isFavorite: Boolean, onClick: () -> Unit, isTv: Boolean) {
    // Always shows the title under the card and never passes progress; it is 150dp wide on TV and
    // 120dp elsewhere.
    ContentCard(item, isFavorite, null, onClick, Modifier.width(if (isTv) 150.dp else 120.dp), isTv, true)
}

/**
 * The home's big card: backdrop, label, the title (or its logo), the synopsis and the actions;
 * [height] fixes its height while heroes rotate.
 */
@Composable
fun HeroCard(
    item: CatalogItem,
    onDetails: () -> Unit,
    onPlay: () -> Unit,
    modifier: Modifier,
    isTv: Boolean,
    isFavorite: Boolean,
    onFavorite: () -> Unit,
    onTrailer: (() -> Unit)?,
    label: String,
    titleLogos: Map<String, String>,
    plot: String?,
    height: Dp?,
) {
    // A given height overrides the 3:4 ratio. Corners are rounded on TV only, and a tap anywhere
    // calls onDetails.
    Box(
        modifier.fillMaxWidth().then(if (height != null) Modifier.height(height) else Modifier.aspectRatio(3f / 4f))
            .clip(RoundedCornerShape(if (isTv) 18.dp else 0.dp)).clickable(onClick = onDetails),
    ) {
        // Prefers the backdrop and passes imageUrl as the fallback.
        NArt(item.backdropUrl ?: item.imageUrl, 3f / 4f, Modifier.fillMaxSize(), fallbackUrl = item.imageUrl, title = item.title)
        // The gradient darkens toward Ink at the bottom, where the label, title and actions sit.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, Ink.copy(alpha = 0.7f), Ink))))
        Column(
            Modifier.align(Alignment.BottomStart).fillMaxWidth().padding(horizontal = 18.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Tag(label, Cyan)
            // The logo is looked up in titleLogos by item key; HeroCardTitle is the composable
            // given for the text title.
            TitleLogoOrText(item.key, titleLogos, 64.dp, 240.dp) { HeroCardTitle(item, isTv) }
            Metadata(item)
            // A null or blank plot leaves no empty line.
            if (!plot.isNullOrBlank()) {
                Text(plot, color = Muted, fontSize = 13.sp, lineHeight = 18.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                HeroCardActions(item, isTv, onPlay, onDetails, onTrailer, isFavorite, onFavorite)
            }
        }
    }
}

/** A button of the hero: icon and label, magenta when [primary]. */
@Composable
fun HeroAction(icon: ImageVector, label: String, onClick: () -> Unit, isTv: Boolean, primary: Boolean = false) {
    // RoundedCornerShape(50) rounds the ends fully into a pill.
    Row(
        Modifier.clip(RoundedCornerShape(50)).background(if (primary) Magenta else Color.White.copy(alpha = 0.14f))
            .clickable(onClick = onClick).padding(horizontal = if (isTv) 18.dp else 14.dp, vertical = 9.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the label next to it says what the button
        // does.
        Icon(icon, null, Modifier.size(18.dp), tint = Color.White)
        Text(label, color = Color.White, fontSize = if (isTv) 15.sp else 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}
