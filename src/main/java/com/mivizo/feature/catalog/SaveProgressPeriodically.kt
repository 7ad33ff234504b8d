package com.mivizo.feature.catalog

import androidx.media3.exoplayer.ExoPlayer
import com.mivizo.core.WatchProgress
import com.mivizo.player.PlaybackPanel
import kotlinx.coroutines.delay
import kotlin.math.abs

// Persist watch progress for VOD (skipped for live) every 30s, when the
// position has moved at least 5s since the last save.
suspend fun saveProgressPeriodically(live: Boolean, player: ExoPlayer, actions: SunsetActions, panel: PlaybackPanel) {
    if (live) return
    var lastPersisted = player.currentPosition
    while (true) {
        delay(30_000)
        val pos = player.currentPosition
        val dur = player.duration
        // abs() means a backward seek of 5s or more also triggers a save. Nothing is saved while
        // the duration is unknown.
        if (dur > 0 && abs(pos - lastPersisted) >= 5_000) {
            actions.onSaveProgress(
                WatchProgress(
                    key = panel.request.key,
                    positionMs = pos.coerceAtLeast(0),
                    durationMs = dur,
                    updatedAtMs = System.currentTimeMillis(),
                ),
            )
            // The baseline moves only on a save, so small drifts add up over later ticks.
            lastPersisted = pos
        }
    }
}
