package com.mivizo.feature.catalog

import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import com.mivizo.core.Category
import com.mivizo.core.Episode
import com.mivizo.core.WatchProgress

/** Grouped UI callbacks. */
data class SunsetActions(
    val onLogin: (String, String, String, String?) -> Unit,
    val onDemo: () -> Unit,
    val onQrLogin: (Boolean, String?) -> Unit,
    val onLogout: () -> Unit,
    val onSection: (SunsetSection) -> Unit,
    val onQuery: (String) -> Unit,
    val onCategory: (String?) -> Unit,
    val onSelect: (CatalogItem) -> Unit,
    val onDismissDetails: () -> Unit,
    val onPlay: (CatalogItem, Long) -> Unit,
    val onFavorite: (CatalogItem) -> Unit,
    val onTrailer: (String) -> Unit,
    val onRefresh: () -> Unit,

    val onLanguage: (String) -> Unit,
    val onClearHistory: () -> Unit,
    val onAddPanel: (CatalogItem) -> Unit,
    val onDismissPanelPicker: () -> Unit,
    // Account management
    val onSwitchAccount: (Account) -> Unit,
    val onPreview: (CatalogItem) -> Unit,
    val onRemoveAccount: (Account) -> Unit,
    val onMultiview: () -> Unit,
    val onSinglePanel: () -> Unit,
    // Adult mode (PIN-gated)
    val onAdultSection: () -> Unit,
    val onPin: (String) -> Unit,
    val onDismissPin: () -> Unit,
    val onParentalLock: (Boolean) -> Unit,
    val onChangePin: () -> Unit,
    val onLockAgain: () -> Unit,
    // Electronic program guide + Continue Watching
    val onLoadEpg: (CatalogItem) -> Unit,
    val onSaveProgress: (WatchProgress) -> Unit,
    // A Home event card gained (true) or lost focus
    val onHomeEventFocus: (CatalogItem, Boolean) -> Unit,
    // Stops the Home preview playback
    val onStopHomePreview: () -> Unit,
    // A poster gained (true) or lost focus
    val onPosterFocus: (CatalogItem, Boolean) -> Unit,
    val onPrefetchPosters: (List<CatalogItem>) -> Unit,
    val onTitleLogos: (List<CatalogItem>) -> Unit,
    // The Home feed was shown: keys of its hero titles, then of the titles of all its rows
    val onHomeShown: (hero: List<String>, keys: List<String>) -> Unit,
    val onEventBadges: (List<CatalogItem>) -> Unit,
    val onLiveScores: (List<CatalogItem>) -> Unit,
    val onTrailerPreviews: (Boolean) -> Unit,
    val onPreviewSound: (Boolean) -> Unit,
    val onHideScores: (Boolean) -> Unit,
    // An event channel and its start (epoch ms)
    val onEventReminder: (CatalogItem, Long) -> Unit,
    val onReminderSeen: () -> Unit,
    val onLiveAutoPreview: (Boolean) -> Unit,
    val onSpanishSynopsis: (Boolean) -> Unit,
    val onLargeText: (Boolean) -> Unit,
    val onMenuOpensOnFocus: (Boolean) -> Unit,
    val onGridPreview: (Boolean) -> Unit,
    val onAutoPreview: (CatalogItem) -> Unit,
    val onStopPreview: () -> Unit,
    val onPreviewMuted: (Boolean) -> Unit,
    val onSleepPlayback: () -> Unit,
    // False when the same report was already sent within the hour
    val onReport: (ReportTarget, ReportProblem) -> Boolean,
    val onSearchNames: (String) -> Unit,
    // Content requests
    val onRequestsOpen: () -> Unit,
    val onRequestSearch: (String) -> Unit,
    val onRequestTitle: (RequestTitle) -> Unit,
    val onRequestArrivedSeen: () -> Unit,
    // Saved position (ms) of an item key to resume from; 0 starts from the beginning
    val resumePosition: (String) -> Long = { 0L },
    // Plays an item from its saved position
    val resume: (CatalogItem) -> Unit = { onPlay(it, resumePosition(it.key)) },
) {
    // Other names the screens use for the callbacks above.
    val onToggleFavorite: (CatalogItem) -> Unit get() = onFavorite
    val toggleFavorite: (CatalogItem) -> Unit get() = onFavorite
    val onOpenTrailer: (String) -> Unit get() = onTrailer
    val openTrailer: (String) -> Unit get() = onTrailer
    val onEditPin: () -> Unit get() = onChangePin
    val onSetParentalLock: (Boolean) -> Unit get() = onParentalLock
    val onEventDetails: (CatalogItem) -> Unit get() = onSelect
    val openDetails: (CatalogItem) -> Unit get() = onSelect
    val openContent: (CatalogItem) -> Unit get() = onSelect
    val onOpen: (CatalogItem) -> Unit get() = onSelect
    val open: (CatalogItem) -> Unit get() = { onPlay(it, 0L) }
    val EPG: (CatalogItem) -> Unit get() = onSelect
    val addPanel: (CatalogItem) -> Unit get() = onAddPanel
    val onMovePanelItem: (CatalogItem) -> Unit get() = onAddPanel
    val switchAccount: (Account) -> Unit get() = onSwitchAccount
    val focusChanged: (CatalogItem, Boolean) -> Unit get() = onPosterFocus
    val report: (ReportTarget, ReportProblem) -> Boolean get() = onReport

    fun onResume(resume: ResumeInfo) = onPlay(resume.target, resume.progress.positionMs)
    fun onPlayFromStart(resume: ResumeInfo) = onPlay(resume.target, 0L)
    fun onPlayEpisode(episode: Episode) = onPlay(episode.item, 0L)
    fun openEpisode(episode: Episode) = onPlay(episode.item, 0L)
    fun playEpisode(episode: Episode) = onPlay(episode.item, 0L)
    fun openPlayer(item: CatalogItem, position: Long = 0L) = onPlay(item, position)
    fun openLive(item: CatalogItem) = onPlay(item, 0L)
    fun playItem(item: CatalogItem) = onPlay(item, 0L)
    fun play(item: CatalogItem) = onPlay(item, 0L)
    fun prefetch(item: CatalogItem) = onPrefetchPosters(listOf(item))
    fun onSelectCategory(category: Category) = onCategory(category.id)
    fun selectCategory(category: Category) = onCategory(category.id)
    fun onShowFavorites() = onCategory("\u0001sunset:favoritos")
    fun onRequestAlternative(request: RequestTitle, choice: RequestAsk) = onRequestTitle(request.asking(choice))

    /** Toggles the reminder of an event channel; without a start time in its title the reminder
     *  is set for now. */
    fun toggleReminder(item: CatalogItem, categoryName: String?) {
        val now = System.currentTimeMillis()
        onEventReminder(
            item,
            HomeRows.eventStartMs(item.title, categoryName, item.addedSeconds, HomeRows.EVENT_ZONE, now) ?: now,
        )
    }
}
