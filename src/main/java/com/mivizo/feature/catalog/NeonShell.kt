package com.mivizo.feature.catalog

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.LockOpen
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.material.icons.filled.GridView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.player.PlaybackCoordinator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/** What Back does in the shell, in the order the Back handler (classId 0 of ...Lambda51) tests. */
enum class NBack { CLOSE_DETAIL, CLOSE_OVERLAY, TO_CATEGORIES, TO_RAIL, TO_HOME, CONFIRM_EXIT }

/**
 * The live screen's bridge for Back while its categories are open: [lock] tells whether Back
 * may return to the categories, [runs] does it.
 */
class CategoryBack(val lock: Function0<*>, val runs: Function0<*>)

/** The focus layer that the composables below belong to (content, rail, overlay or detail). */
internal val LocalLayer = compositionLocalOf<NLayer?> { null }

/**
 * Makes this a focus group of [layer]: the layer can send the focus back into it (its target),
 * which enters the group's first child. [direction] is the side the group is entered from.
 */
@OptIn(ExperimentalComposeUiApi::class)
internal fun Modifier.nLayer(layer: NLayer, direction: FocusDirection): Modifier = composed {
    val requester = remember { FocusRequester() }
    DisposableEffect(layer, requester) {
        layer.attach(requester)
        onDispose { layer.detach(requester) }
    }
    // Entering the layer goes to its remembered item (not back into the layer's own group).
    focusRequester(requester).focusProperties {
        enter = { layer.target().takeUnless { it == requester } ?: FocusRequester.Default }
    }.focusGroup()
}

@JvmName("nLayerOf")
internal fun nLayer(modifier: Modifier, layer: NLayer, direction: FocusDirection): Modifier =
    modifier.nLayer(layer, direction)

/** Moves the focus from the top navigation into the section below it. */
internal fun NeonNavMemory.focusWorld() {
    val target = content.target()
    if (target != FocusRequester.Default) runCatching { target.requestFocus(FocusDirection.Enter) }
}

/** The name of a section, as the navigation and the top bar show it. */
@Composable
fun sectionLabel(section: SunsetSection): String = when (section) {
    SunsetSection.HOME -> stringResource(R.string.home)
    SunsetSection.LIVE -> stringResource(R.string.live)
    SunsetSection.SPORTS -> stringResource(R.string.nav_sports)
    SunsetSection.MOVIES -> stringResource(R.string.movies)
    SunsetSection.SERIES -> stringResource(R.string.series)
    SunsetSection.FAVORITES -> stringResource(R.string.rail_favorites)
    SunsetSection.SETTINGS -> stringResource(R.string.settings)
    SunsetSection.ADULT -> stringResource(R.string.phone_adult)
    SunsetSection.REQUESTS -> stringResource(R.string.nav_requests)
    SunsetSection.COLLECTIONS -> stringResource(R.string.home_for_you_now)
}

/** The TV shell once signed in: top navigation, the section, overlays and the detail. */
@Composable
fun NeonShell(
    state: SunsetUiState,
    actions: SunsetActions,
    coordinator: PlaybackCoordinator,
    playerVisible: Boolean,
    onExit: () -> Unit,
) {
    val nav = remember { NeonNavMemory() }
    val overlay = remember { mutableStateOf(NOverlay.NONE) }
    val detail = remember { mutableStateOf<CatalogItem?>(null) }
    val notice = remember { mutableStateOf("") }
    val noticeLong = remember { mutableStateOf(false) }
    val requestOptions = remember { mutableStateOf<RequestTitle?>(null) }
    val railFocus = remember { SunsetSection.entries.associateWith { FocusRequester() } }
    val topBar = remember { TopBarState() }
    val backArmed = remember { BooleanArray(1) }
    val section = remember { mutableStateOf(state.section) }
    section.value = state.section
    // The PIN screen sits over the shell as a modal; the shell keeps its place for when it closes.
    val modal = state.pinMode != null
    val railHasFocus = topBar.focused

    LaunchedEffect(modal) {
        freezeModalNav(modal, nav, section)
        restoreNeonFocus(modal, nav, section, detail, overlay)
    }
    LaunchedEffect(notice.value) { notice.clearNoticeAfterDelay(noticeLong) }
    val arrived = stringResource(R.string.requests_arrived)
    val rejected = stringResource(R.string.requests_rejected_notice)
    LaunchedEffect(state.requestArrived, playerVisible) {
        showArrivedNotice(playerVisible, state, arrived, actions, notice, noticeLong)
    }
    LaunchedEffect(state.requestRejected, state.requestArrived, playerVisible) {
        showRejectedNotice(state, playerVisible, rejected, actions, notice, noticeLong)
    }
    // On arrival the focus goes to the section's content, else to its tab.
    LaunchedEffect(Unit) {
        delay(120)
        val content = nav.content.target()
        val entered = content != FocusRequester.Default && runCatching { content.requestFocus(FocusDirection.Enter) }.getOrDefault(false)
        if (!entered) runCatching { railFocus.getValue(state.section).requestFocus() }
    }

    val closeOverlay = remember { { overlay.value = NOverlay.NONE } }
    val closeDetail = remember(actions) {
        {
            detail.value = null
            actions.onDismissDetails()
        }
    }
    val focusRail = { runCatching { railFocus.getValue(state.section).requestFocus() }; Unit }
    val onBack = NeonTvUiKtExternalSyntheticLambda51(
        railHasFocus, state, nav, closeDetail, closeOverlay, focusRail, actions, detail, overlay, railFocus,
    )
    val openItem: (CatalogItem) -> Unit = remember(actions) {
        { item ->
            detail.value = item
            actions.onSelect(item)
        }
    }
    // Menu takes the focus to the navigation; the Back that the content left passes here.
    Box(Modifier.onKeyEvent(NeonShellKeyHandler(modal, backArmed, { onBack() }, focusRail, overlay, detail))) {
        CompositionLocalProvider(LocalNavMemory provides nav) {
            NeonShellContent(
                modal, backArmed, { onBack() }, focusRail, overlay, detail, state, playerVisible, topBar, actions,
                railFocus, nav, notice, openItem, coordinator, railHasFocus, requestOptions, onExit, closeOverlay,
                closeDetail,
            )
        }
    }
}

/**
 * The header of a section: its name, the status line ([statusText], in magenta when
 * [statusError]), the demo mark and the clock.
 */
@Composable
fun NeonTopBar(section: SunsetSection, isDemo: Boolean, statusText: String?, statusError: Boolean) {
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(Unit) { tickNClock(now) }
    Row(
        Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(sectionLabel(section), style = NType.title, maxLines = 1)
        Spacer(Modifier.weight(1f))
        if (statusText != null) {
            Text(
                statusText,
                Modifier.weight(2f, fill = false),
                style = NType.caption.copy(color = if (statusError) NMagenta else NText),
                maxLines = 2,
            )
        }
        if (isDemo) NPill("DEMO", true)
        Text(
            SimpleDateFormat("HH:mm", Locale.US).format(Date(now.longValue)),
            style = NType.label.copy(fontWeight = FontWeight.SemiBold),
        )
    }
}

/**
 * The top navigation: Home, the sections, search, multiview and settings. With
 * [menuOpensOnFocus] a tab opens its section once the focus rests on it; OK or Down goes into
 * the section.
 */
@Composable
internal fun NeonTopNav(
    section: SunsetSection,
    adultLocked: Boolean,
    actions: SunsetActions,
    railFocus: Map<SunsetSection, FocusRequester>,
    topBar: TopBarState,
    onSearch: () -> Unit,
    onMultiview: () -> Unit,
    requestsBadge: Int,
    menuOpensOnFocus: Boolean,
    nav: NeonNavMemory,
) {
    val shown = animateFloatAsState(if (topBar.visible || topBar.focused) 1f else 0f, label = "nav-shown")
    val hovered = remember { mutableStateOf<SunsetSection?>(null) }
    val current = remember { mutableStateOf<SunsetSection?>(section) }
    current.value = section
    LaunchedEffect(hovered.value, section, menuOpensOnFocus) {
        if (menuOpensOnFocus) syncNeonTopNavHover(nav, actions, hovered, current)
    }
    LaunchedEffect(section) { syncNeonTopNavRail(nav, railFocus, section) }
    val go: (SunsetSection) -> Unit = { target ->
        if (target != section) {
            nav.focusContentOnNextScreen = true
            // The adult section asks for the PIN first while it is locked.
            if (target == SunsetSection.ADULT) actions.onAdultSection() else actions.onSection(target)
        }
    }
    // The tab that has the focus; hovered is the one that opens by itself (never the adult one).
    val focusedTab = remember { mutableStateOf<SunsetSection?>(null) }
    val hoverOpens = `NeonTvUiKt$$ExternalSyntheticLambda81`(hovered, menuOpensOnFocus)
    val hover: (SunsetSection?, Boolean) -> Unit = { target, focused ->
        if (focused) focusedTab.value = target else if (focusedTab.value == target) focusedTab.value = null
        hoverOpens(target, focused)
    }
    fun entry(target: SunsetSection, label: String, icon: ImageVector? = null, badge: Int = 0): NavEntry {
        val requester = railFocus.getValue(target)
        return NavEntry(label, target, icon, false, requester, badge) {
            `NeonTvUiKt$$ExternalSyntheticLambda83`(nav, requester, { go(target) }, 0)()
        }
    }
    val entries = listOf(
        entry(SunsetSection.LIVE, stringResource(R.string.live)),
        entry(SunsetSection.SPORTS, stringResource(R.string.nav_sports)),
        entry(SunsetSection.MOVIES, stringResource(R.string.movies)),
        entry(SunsetSection.SERIES, stringResource(R.string.series)),
        entry(SunsetSection.FAVORITES, stringResource(R.string.rail_favorites), Icons.Outlined.Favorite),
        entry(
            SunsetSection.ADULT, stringResource(R.string.phone_adult),
            if (adultLocked) Icons.Outlined.Lock else Icons.Outlined.LockOpen,
        ),
        entry(SunsetSection.REQUESTS, stringResource(R.string.nav_requests), badge = requestsBadge),
        NavEntry(stringResource(R.string.search_hint), null, Icons.Outlined.Search, true, null, run = onSearch),
        NavEntry(
            stringResource(R.string.rail_multiview), null, Icons.Filled.GridView, true, null,
            run = onMultiview,
        ),
    )
    val large = LocalDensity.current.fontScale > 1f
    Box(
        Modifier.onPreviewKeyEvent {
            // OK on a tab whose section is not open yet opens it before the focus goes down.
            if (it.type == KeyEventType.KeyDown && it.key == Key.Enter) {
                focusedTab.value?.let(go)
            }
            false
        },
    ) {
        NeonTopNavContent(shown, topBar, nav, go, large, railFocus, hover, entries, section)
    }
}

/**
 * A tab of the top navigation. Entries without a section (search, multiview) act on OK; a
 * section's tab reports the focus through [onHover].
 */
@Composable
internal fun NavTab(entry: NavEntry, selected: Boolean, onHover: (Boolean) -> Unit) {
    val large = LocalDensity.current.fontScale > 1f
    NFocus(
        onClick = entry.run,
        modifier = Modifier.height(if (large) 38.dp else 34.dp),
        shape = RoundedCornerShape(9.dp),
        focusRequester = entry.focus,
        scale = 1f,
        onFocus = { focused -> if (entry.section != null) onHover(focused) },
    ) { focused -> NavTabContent(selected, entry, large)(this, focused) }
}

/** The Home tab: the brand mark, with its name while focused (NeonTopNavRailItem). */
@Composable
internal fun NeonTopNavHome(large: Boolean, focused: Boolean) {
    Box(
        (if (focused) Modifier.background(NElevated) else Modifier).padding(horizontal = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            Image(
                painterResource(R.drawable.sunset_brand_menu),
                stringResource(R.string.home),
                Modifier.width(if (large) 62.dp else 54.dp).height(if (large) 33.dp else 29.dp),
                contentScale = ContentScale.Fit,
            )
            if (focused) {
                Text(
                    stringResource(R.string.home),
                    Modifier.padding(end = 4.dp),
                    style = NType.caption.copy(
                        color = NText,
                        fontSize = if (large) 14.sp else 12.sp,
                        lineHeight = if (large) 18.sp else 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    ),
                    maxLines = 1,
                    softWrap = false,
                )
            }
        }
    }
}
