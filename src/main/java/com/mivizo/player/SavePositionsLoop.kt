package com.mivizo.player

import androidx.compose.runtime.State
import com.mivizo.core.WatchProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Saves playback positions every five seconds for as long as the effect runs.
class SavePositionsLoop(
    private val coordinator: PlaybackCoordinator,
    private val currentProgressCallback: State<((WatchProgress) -> Unit)?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutine: CoroutineScope) {
        // Stops only when the coroutine is cancelled. The first save happens after five seconds,
        // not on start.
        while (true) {
            delay(5_000)
            savePositions(coordinator, currentProgressCallback)
        }
    }
}
