package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import com.mivizo.player.PlaybackCoordinator

// Surface transient notices raised by the playback coordinator.
suspend fun collectNotices(coordinator: PlaybackCoordinator, sCapacity: String, notice: MutableState<String?>) {
    // Each emitted notice replaces whatever notice is currently shown.
    coordinator.notices.collect { notice.value = it }
}
