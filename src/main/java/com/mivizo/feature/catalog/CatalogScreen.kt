package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.foundation.Image
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddToQueue
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.player.PlaybackCoordinator
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

// The phone catalog shell: the drawer with the sections, the bar that opens it, and the section's
// page under it.

/** The catalog of a signed-in (or demo) session: the section's page with the navigation drawer. */
@Composable
fun CatalogScreen(state: SunsetUiState, actions: SunsetActions, coordinator: PlaybackCoordinator, isTv: Boolean) {
    val drawer = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // An entry closes the drawer, then does what it is for.
    val closeThen: (() -> Unit) -> Unit = remember(drawer, scope) {
        { go -> scope.launch { CatalogDrawerCloser(drawer).close() }; go() }
    }
    ModalNavigationDrawer(
        drawerState = drawer,
        drawerContent = {
            ModalDrawerSheet(drawerContainerColor = Panel, drawerContentColor = Color.White) {
                Navigation(state, actions, closeThen)
            }
        },
    ) {
        Column(Modifier.fillMaxSize()) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = ScopeLaunchAction(scope, drawer, 0)) { MenuIcon() }
                Text(
                    stringResource(sectionTitle(state.section)), Modifier.weight(1f),
                    fontSize = 20.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
                // A catalog on screen that is being brought up to date.
                if (state.refreshing) {
                    CircularProgressIndicator(Modifier.padding(end = 14.dp).width(18.dp).height(18.dp), color = Cyan, strokeWidth = 2.dp)
                }
            }
            PhoneRequestArrived(state, actions, Modifier.padding(horizontal = 12.dp, vertical = 4.dp))
            Box(Modifier.weight(1f).fillMaxWidth()) {
                when (state.section) {
                    SunsetSection.HOME -> HomeScreen(state, actions, isTv)
                    SunsetSection.LIVE, SunsetSection.SPORTS, SunsetSection.MOVIES, SunsetSection.SERIES, SunsetSection.FAVORITES,
                    SunsetSection.ADULT, SunsetSection.COLLECTIONS -> BrowseScreen(state, actions, coordinator, isTv)
                    SunsetSection.SETTINGS -> SettingsScreen(state, actions, isTv)
                    SunsetSection.REQUESTS -> PhoneRequests(state, actions)
                    else -> Unit
                }
            }
        }
    }
}

/**
 * The drawer sheet: the brand, then home, live, sports, multiview, movies, series, favourites,
 * requests (with the count of arrived ones), adult (asking for the PIN while locked) and settings.
 * [closeThen] closes the drawer and runs the entry.
 */
@Composable
fun ColumnScope.Navigation(state: SunsetUiState, actions: SunsetActions, closeThen: (() -> Unit) -> Unit) {
    val unseen = state.requestsArrivedUnseen
    // "  ·  3 nuevas" after the label for a positive count.
    val requestsBadge = if (unseen > 0) "  \u00b7  " + unseen + " " + stringResource(R.string.requests_new_badge) else ""
    val entries = listOf(
        DrawerEntry(Icons.Filled.Home, SunsetSection.HOME, stringResource(R.string.home)) { actions.onSection(SunsetSection.HOME) },
        DrawerEntry(Icons.Filled.LiveTv, SunsetSection.LIVE, stringResource(R.string.live)) { actions.onSection(SunsetSection.LIVE) },
        DrawerEntry(Icons.Filled.SportsSoccer, SunsetSection.SPORTS, stringResource(R.string.nav_sports)) { actions.onSection(SunsetSection.SPORTS) },
        // Multiview has no section of its own, so it is never shown as selected.
        DrawerEntry(Icons.Filled.GridView, null, stringResource(R.string.rail_multiview), R.drawable.nav_multiview) { actions.onMultiview() },
        DrawerEntry(Icons.Filled.Movie, SunsetSection.MOVIES, stringResource(R.string.movies)) { actions.onSection(SunsetSection.MOVIES) },
        DrawerEntry(Icons.Filled.Tv, SunsetSection.SERIES, stringResource(R.string.series)) { actions.onSection(SunsetSection.SERIES) },
        DrawerEntry(Icons.Filled.Bookmark, SunsetSection.FAVORITES, stringResource(R.string.rail_favorites)) { actions.onSection(SunsetSection.FAVORITES) },
        DrawerEntry(Icons.Filled.AddToQueue, SunsetSection.REQUESTS, stringResource(R.string.nav_requests) + requestsBadge) { actions.onSection(SunsetSection.REQUESTS) },
        DrawerEntry(
            Icons.Filled.Lock, SunsetSection.ADULT,
            stringResource(if (state.adultLocked) R.string.phone_adult_pin else R.string.phone_adult),
        ) { actions.onAdultSection() },
        DrawerEntry(Icons.Filled.Settings, SunsetSection.SETTINGS, stringResource(R.string.settings)) { actions.onSection(SunsetSection.SETTINGS) },
    )
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(bottom = 12.dp)) {
        Column(Modifier.fillMaxWidth().padding(24.dp)) {
            Image(
                painterResource(R.drawable.sunset_brand), stringResource(R.string.brand_logo),
                Modifier.width(140.dp).height(100.dp), contentScale = ContentScale.Fit,
            )
        }
        for (entry in entries) {
            // Selected only when the entry has a section and it is the one on screen.
            val selected = entry.section != null && entry.section == state.section
            NavigationDrawerItem(
                label = { Text(entry.label) },
                selected = selected,
                onClick = { closeThen(entry.go) },
                modifier = Modifier.padding(horizontal = 12.dp),
                icon = {
                    val image = entry.image
                    if (image != null) NavIcon(image, entry.label, 28.dp, selected) else NeonVectorIcon(entry.icon, 28.dp, selected)
                },
                colors = NavigationDrawerItemDefaults.colors(
                    selectedContainerColor = Cyan.copy(alpha = 0.12f), unselectedContainerColor = Color.Transparent,
                    selectedIconColor = Cyan, unselectedIconColor = Cyan,
                    selectedTextColor = Cyan, unselectedTextColor = Color.White,
                    selectedBadgeColor = Cyan, unselectedBadgeColor = Color.White,
                ),
            )
        }
    }
}

/**
 * A browse page (movies, series, favourites, adult): the search box and the category chips over the
 * grid of the section's titles; a new section or category starts at the top. The live sections
 * list their channels instead (the TV's browser, or the phone's live page under the same header).
 */
@Composable
fun BrowseScreen(state: SunsetUiState, actions: SunsetActions, coordinator: PlaybackCoordinator, isTv: Boolean) {
    if (isLive(state.section)) {
        if (isTv) {
            TvLiveBrowser(state, actions, coordinator)
        } else {
            PhoneLive(state, actions, coordinator) {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    SearchField(state.query, actions.onQuery, Modifier.padding(horizontal = 18.dp))
                    CategoryChips(state, actions, isTv)
                }
            }
        }
        return
    }
    val gridState = rememberLazyGridState()
    LaunchedEffect(state.section, state.categoryId) { `SunsetAppUiKt$BrowseScreen$4$1`(gridState)(this) }
    CollapsingHeader(
        state.section,
        { SearchField(state.query, actions.onQuery, Modifier.padding(horizontal = 18.dp)) },
        { CategoryChips(state, actions, isTv) },
    ) {
        EpisodeRowLambda(state, isTv, gridState, actions)()
    }
}

/**
 * A header ([top], then [below]) over [content] that slides away as the content scrolls up and
 * comes back as it scrolls down; [key] resets it (a new section or category).
 */
@Composable
fun CollapsingHeader(
    key: Any?,
    top: @Composable () -> Unit,
    below: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    val offset = remember(key) { mutableFloatStateOf(0f) }
    val heightPx = remember { mutableIntStateOf(0) }
    val connection = remember(offset, heightPx) { CollapsingHeaderConnection(offset, heightPx) }
    Box(Modifier.fillMaxSize().nestedScroll(connection)) {
        val shown = with(androidx.compose.ui.platform.LocalDensity.current) { (heightPx.intValue + offset.floatValue).coerceAtLeast(0f).toDp() }
        Box(Modifier.fillMaxSize().padding(top = shown)) { content() }
        Column(
            Modifier.fillMaxWidth().offset { IntOffset(0, offset.floatValue.roundToInt()) }
                .onSizeChanged { heightPx.intValue = it.height }.background(Ink),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            top()
            below()
        }
    }
}

/** The string of a section's name. */
fun sectionTitle(section: SunsetSection): Int = when (section) {
    SunsetSection.HOME -> R.string.home
    SunsetSection.LIVE -> R.string.live
    SunsetSection.SPORTS -> R.string.nav_sports
    SunsetSection.MOVIES -> R.string.movies
    SunsetSection.SERIES -> R.string.series
    SunsetSection.FAVORITES -> R.string.rail_favorites
    SunsetSection.SETTINGS -> R.string.settings
    SunsetSection.ADULT -> R.string.phone_adult
    SunsetSection.REQUESTS -> R.string.nav_requests
    SunsetSection.COLLECTIONS -> R.string.categories
}

/** The drawable of a nav entry that has one (multiview, which has no section); sections draw their icons. */
fun navIconRes(section: SunsetSection?): Int? = if (section == null) R.drawable.nav_multiview else null

/** Whether [section] lists channels. */
fun isLive(section: SunsetSection): Boolean = section.isLive

/** The muted line under a title: year and version tags. */
@Composable
fun Metadata(item: CatalogItem) {
    val line = HomeRows.cardSubtitle(item) ?: return
    Text(line, color = Muted, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/** Shown while a search waits for the answer that looks further (names, other sections). */
@Composable
fun SearchStillLooking() {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 28.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(Modifier.width(18.dp).height(18.dp), color = Cyan, strokeWidth = 2.dp)
        Text(stringResource(R.string.requests_searching), color = Muted, fontSize = 14.sp)
    }
}

/** The home notice while the catalog is still arriving: how many titles so far, with a retry. */
@Composable
fun CatalogSyncNotice(loading: Boolean, itemCount: Int, modifier: Modifier = Modifier, onRefresh: () -> Unit) {
    if (!loading) return
    Row(
        modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(Panel).padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(Modifier.width(18.dp).height(18.dp), color = Cyan, strokeWidth = 2.dp)
        Column(Modifier.weight(1f)) {
            Text(stringResource(R.string.home_sync_title), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text(stringResource(R.string.home_sync_body, itemCount), color = Muted, fontSize = 12.sp)
        }
        TextButton(onClick = onRefresh) { Text(stringResource(R.string.home_vod_missing_retry), color = Cyan) }
    }
}

/** A clickable surface for cards. */
internal fun Modifier.cardClick(onClick: () -> Unit): Modifier = clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick)
