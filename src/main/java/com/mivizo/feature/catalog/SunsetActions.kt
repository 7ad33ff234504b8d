package com.mivizo.feature.catalog

/** Grouped UI callbacks. */
data class SunsetActions(
    val onLogin: (String, String, String, String) -> Unit,
    val onDemo: () -> Unit,
    val onQrLogin: (String, String) -> Unit,
    val onLogout: () -> Unit,
    val onSection: (String) -> Unit,
    val onQuery: (String) -> Unit,
    val onCategory: (String) -> Unit,
    val onSelect: (String) -> Unit,
    val onDismissDetails: () -> Unit,
    val onPlay: (CatalogItem, StreamVariant) -> Unit,
    val onFavorite: (String) -> Unit,
    val onTrailer: (String) -> Unit,
    val onRefresh: () -> Unit,

    val onLanguage: (AppLanguage) -> Unit,
    val onClearHistory: () -> Unit,
    val onAddPanel: (PanelType) -> Unit,
    val onDismissPanelPicker: () -> Unit,
    // Account management
    val onSwitchAccount: (String) -> Unit,
    val onPreview: (String) -> Unit,
    val onRemoveAccount: (String) -> Unit,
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
    val onLoadEpg: (String) -> Unit,
    val onSaveProgress: (ContinueItem) -> Unit,
    // A Home event card gained focus
    val onHomeEventFocus: (SportingEvent?, String?) -> Unit,
    // Stops the Home preview playback
    val onStopHomePreview: () -> Unit,
    // A poster gained focus
    val onPosterFocus: (CatalogItem?, String?) -> Unit,
    val onPrefetchPosters: (List<CatalogItem>) -> Unit,
    val onTitleLogos: (List<CatalogItem>) -> Unit,
    // The Home feed was shown
    val onHomeShown: (home: app.sunsetapp.core.model.home.HomeFeed?, continueItems: List<ContinueItem>) -> Unit,
    val onEventBadges: (List<SportingEvent>) -> Unit,
    val onLiveScores: (Boolean) -> Unit,
    val onTrailerPreviews: (Boolean) -> Unit,
    val onPreviewSound: (Boolean) -> Unit,
    val onHideScores: (Boolean) -> Unit,
    val onEventReminder: (SportingEvent, String?) -> Unit,
    val onReminderSeen: () -> Unit,
    val onLiveAutoPreview: (Boolean) -> Unit,
    val onSpanishSynopsis: (Boolean) -> Unit,
    val onLargeText: (Boolean) -> Unit,
    val onMenuOpensOnFocus: (Boolean) -> Unit,
    val onGridPreview: (Boolean) -> Unit,
    val onAutoPreview: (Boolean) -> Unit,
    val onStopPreview: () -> Unit,
    val onPreviewMuted: (Boolean) -> Unit,
    val onSleepPlayback: () -> Unit,
    val onReport: (CatalogItem, String) -> Unit,
    val onSearchNames: (Boolean) -> Unit,
    // Content requests
    val onRequestsOpen: () -> Unit,
    val onRequestSearch: (String) -> Unit,
    val onRequestTitle: (String) -> Unit,
    val onRequestArrivedSeen: () -> Unit,
)
