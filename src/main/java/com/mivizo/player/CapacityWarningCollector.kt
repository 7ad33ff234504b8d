/*
 * Collects the coordinator's notice stream and copies each non-null notice into a Compose state,
 * so a null emission leaves the last notice in place.
 */
package com.mivizo.player

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class CapacityWarningCollector(
    private val coordinator: PlaybackCoordinator,
    private val capacityWarningDelegate: MutableState<PlaybackNotice>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutine: CoroutineScope) {
        coordinator.notices.collect { message -> message?.let { capacityWarningDelegate.value = it } }
    }
}
