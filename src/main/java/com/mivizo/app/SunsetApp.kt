/*
 * SunsetApp is the Compose root. It collects the view model's state, the player's visibility and
 * the updater's state, then runs keyed effects for startup work. It picks the first pending notice
 * and builds a Context in the chosen language. It wraps everything into a remembered
 * MainActivityContent, which it invokes inside that Context. closeRenewal stores the day the
 * renewal prompt was dismissed. sunsetActions binds each screen callback to a view model method or
 * to an activity function.
 */
package com.mivizo.app

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mivizo.feature.catalog.SunsetActions
import com.mivizo.feature.catalog.SunsetUiState
import java.util.Locale
import java.util.TimeZone

/**
 * The activity's root (the Compose content MainActivity.onCreate sets): collects the view model, player and updater
 * flows, runs the keyed effects of the start (breadcrumbs, startup marks, language prompt, renewal days, provider
 * notices, PIN offer, orientation), picks the notice to show, gives the UI a Context in the chosen language and the
 * [SunsetActions] bundle, and hands all of it to [MainActivityContent].
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun SunsetApp(activity: MainActivity) {
    val model = activity.model
    val uiState = model.state.collectAsStateWithLifecycle()
    val showPlayer = model.playerVisible.collectAsStateWithLifecycle()
    val update = activity.updater.state.collectAsStateWithLifecycle()
    // A snapshot for this composition only; helpers and effects receive uiState itself so that
    // they read the value current when they run.
    val state = uiState.value

    // Restarts whenever the section or player visibility changes, logging the values at that
    // moment.
    LaunchedEffect(state.section, showPlayer.value) { logPlayerState(uiState.value, showPlayer.value) }
    LaunchedEffect(Unit) { awaitFirstFrame() }
    // The key is a Boolean, so this runs once with no items and again each time the list flips
    // between empty and non-empty.
    LaunchedEffect(state.items.isNotEmpty()) { markContentOnScreen(uiState) }
    LaunchedEffect(Unit) { askLanguageIfNeeded(activity) }
    val expiresAt = state.account?.info?.expiresAtSeconds
    // Recomputes the renewal days when the account, its expiry, demo mode or the activity's
    // foreground count changes.
    LaunchedEffect(state.account?.id, expiresAt, state.isDemo, activity.foregrounds) {
        updateRenewalDays(activity, expiresAt, uiState)
    }
    // Remembered per activity; it reads uiState when called, so it sees the current account.
    val closeRenewal = remember(activity) { { closeRenewal(activity, uiState) } }
    // Demo accounts have no credentials to watch.
    val username = state.account?.takeUnless { state.isDemo }?.credentials?.username
    // username is null with no account or in demo mode, and the hourly loader restarts when it or
    // the foreground count changes.
    LaunchedEffect(username, activity.foregrounds) { loadNoticesHourly(username, activity) }

    // First notice still running that was not marked seen (for daily ones: not today).
    val notices = activity.notices
    // Recomputed only when notices, noticeTick or foregrounds change, so a notice whose untilMs
    // passes stays until one of those keys changes.
    val notice = remember(notices, activity.noticeTick, activity.foregrounds) {
        val nowMs = System.currentTimeMillis()
        // Local day number: epoch seconds plus the zone offset, floor-divided by 86400; e.g.
        // 172800000 ms at offset 0 gives day 2.
        val today = Math.floorDiv(nowMs / 1000 + TimeZone.getDefault().getOffset(nowMs) / 1000, 86400L)
        // Each notice's stored mark under "notice_seen_<id>" is either a day number string or
        // "visto".
        val seen = notices.associate { it.id to activity.boot.getString("notice_seen_" + it.id, null) }
        // A daily notice is hidden when its mark equals today or "visto"; any other notice is
        // hidden only by "visto".
        notices.firstOrNull { notice ->
            notice.untilMs > nowMs &&
                seen[notice.id] != (if (notice.daily) today.toString() else "visto") &&
                seen[notice.id] != "visto"
        }
    }
    val closeNotice = remember(activity) { MainActivityOnCreate2Lambda1(activity, 1) as (Notice) -> Unit }
    val pickLanguage = remember(activity) { MainActivityOnCreate2Lambda1(activity, 0) as (String) -> Unit }

    // Re-checked when the account, demo mode, parental lock or the presence of adult items
    // changes.
    LaunchedEffect(state.account?.id, state.isDemo, state.parentalLock, state.adultCount > 0) {
        offerPinIfNeeded(activity, uiState)
    }

    // Resources in the language the user chose, whatever the device's.
    val configuration = LocalConfiguration.current
    // Copies the device configuration with only the locale replaced, rebuilt when the language or
    // the configuration changes.
    val context = remember(state.language, configuration) {
        val localized = Configuration(configuration)
        localized.setLocale(Locale.forLanguageTag(state.language))
        activity.createConfigurationContext(localized)
    }

    // Orientation handling is skipped on TV.
    if (!activity.isTv()) {
        // Fullscreen while the player shows outside picture-in-picture, or while a trailer plays.
        val fullscreenPlayback = showPlayer.value && !activity.pipMode || activity.trailerId != null
        LaunchedEffect(fullscreenPlayback, activity.playerLandscape, showPlayer.value) {
            applyWatchingOrientation(activity, fullscreenPlayback, showPlayer)
        }
    }
    LaunchedEffect(showPlayer.value) { clearPlayerReportIfHidden(activity, showPlayer) }

    // Built once per model and activity, so recompositions reuse the same callbacks.
    val actions = remember(model, activity) { sunsetActions(activity) }
    // Rebuilt only when its keys change; showPlayer, uiState and update go in as State objects, so
    // the content still reads their latest values.
    val content = remember(activity, actions, expiresAt, notice) {
        MainActivityContent(
            activity, actions, expiresAt, closeRenewal, notice, closeNotice, pickLanguage, showPlayer, uiState, update,
        )
    }
    // Inside content, resources resolve through the localized Context and configuration.
    CompositionLocalProvider(LocalContext provides context, LocalConfiguration provides context.resources.configuration) {
        content()
    }
}

/** The renewal prompt was seen today for this account: it returns tomorrow (key read by updateRenewalDays). */
private fun closeRenewal(activity: MainActivity, state: State<SunsetUiState>) {
    val account = state.value.account
    if (account != null) {
        // Seconds since epoch; the zone offset is taken at that same instant.
        val nowSec = System.currentTimeMillis() / 1000
        val tzSec = TimeZone.getDefault().getOffset(nowSec * 1000L) / 1000
        // Stored as "<accountId>|<local day>", e.g. account "a1" on day 19800 gives "a1|19800".
        activity.boot.edit().putString("renewal_seen", "${account.id}|${Math.floorDiv(nowSec + tzSec, 86400L)}").apply()
    }
    // The prompt is cleared even when no account is signed in.
    activity.renewalDays = null
}

/** The screens' callbacks: the view model's handlers, and the activity's where the activity takes part. */
@Suppress("UNCHECKED_CAST")
internal fun sunsetActions(activity: MainActivity): SunsetActions {
    val model = activity.model
    // Most callbacks are view model method references; onPlay and onTrailer are lambdas, the
    // latter routing through the activity's openTrailer.
    return SunsetActions(
        onLogin = model::login,
        onDemo = model::demo,
        onQrLogin = model::qrLogin,
        onLogout = model::logout,
        onSection = model::section,
        onQuery = model::query,
        onCategory = model::category,
        onSelect = model::select,
        onDismissDetails = model::dismissDetails,
        onPlay = { item, startMs -> model.play(item, startMs) },
        onFavorite = model::favorite,
        onTrailer = { url -> activity.openTrailer(url) },
        onRefresh = model::refresh,
        onLanguage = model::setLanguage,
        onClearHistory = model::clearHistory,
        onAddPanel = MainActivityOnCreate2Lambda1(activity, 2) as (com.mivizo.core.CatalogItem) -> Unit,
        onDismissPanelPicker = model::dismissPanelPicker,
        onSwitchAccount = model::switchAccount,
        onPreview = MainActivityOnCreate2Lambda1(activity, 3) as (com.mivizo.core.CatalogItem) -> Unit,
        onRemoveAccount = model::removeAccount,
        onMultiview = MainActivityLambda6(activity, 3) as () -> Unit,
        onSinglePanel = model::singlePanel,
        onAdultSection = model::adultSection,
        onPin = model::pin,
        onDismissPin = model::dismissPin,
        onParentalLock = model::parentalLock,
        onChangePin = model::changePin,
        onLockAgain = model::lockAgain,
        onLoadEpg = MainActivityOnCreate2Lambda1(activity, 4) as (com.mivizo.core.CatalogItem) -> Unit,
        onSaveProgress = MainActivityOnCreate2Lambda1(activity, 5) as (com.mivizo.core.WatchProgress) -> Unit,
        onHomeEventFocus = model::focusHomeEvent,
        onStopHomePreview = model::stopHomePreview,
        onPosterFocus = model::focusPoster,
        onPrefetchPosters = model::prefetchPosters,
        onTitleLogos = model::requestTitleLogos,
        onHomeShown = model::onHomeShown,
        onEventBadges = model::requestEventBadges,
        onLiveScores = model::requestLiveScores,
        onTrailerPreviews = model::trailerPreviews,
        onPreviewSound = model::previewSound,
        onHideScores = model::hideScores,
        onEventReminder = model::toggleEventReminder,
        onReminderSeen = model::reminderSeen,
        onLiveAutoPreview = model::liveAutoPreview,
        onSpanishSynopsis = model::spanishSynopsis,
        onLargeText = model::largeText,
        onMenuOpensOnFocus = model::menuOpensOnFocus,
        onGridPreview = model::gridPreview,
        onAutoPreview = model::autoPreview,
        onStopPreview = model::stopPreview,
        onPreviewMuted = model::previewMuted,
        onSleepPlayback = model::sleepPlayback,
        onReport = model::report,
        onSearchNames = model::searchNames,
        onRequestsOpen = model::openRequests,
        onRequestSearch = model::requestSearch,
        onRequestTitle = model::requestTitle,
        onRequestArrivedSeen = model::requestArrivedSeen,
    )
}
