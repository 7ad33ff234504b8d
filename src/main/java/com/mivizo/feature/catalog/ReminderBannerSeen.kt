package com.mivizo.feature.catalog

import kotlinx.coroutines.delay

/** Waits 12s while the reminder banner is shown, then calls [onSeen]. */
internal suspend fun reminderBannerSeen(onSeen: () -> Unit) {
    // Cancellation during the delay skips onSeen, so it runs only after a full 12 s.
    delay(12_000L)
    onSeen()
}
