package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import com.mivizo.player.PlaybackCoordinator
import com.mivizo.player.PlaybackNotice

// Surface transient notices raised by the playback coordinator.
suspend fun collectNotices(coordinator: PlaybackCoordinator, sCapacity: String, notice: MutableState<String?>) {
    // Each capacity notice replaces whatever notice is currently shown.
    coordinator.notices.collect { if (it == PlaybackNotice.DEVICE_CAPACITY_REDUCED) notice.value = sCapacity }
}
