/*
 * Posts a rejected request's title as a long notice, unless an arrival is pending or the player is
 * visible; if a notice is already up, it first waits 10.2 s, just past the long timeout.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun showRejectedNotice(
    state: SunsetUiState,
    playerVisible: Boolean,
    sRejected: String,
    actions: SunsetActions,
    notice: MutableState<String>,
    noticeLong: MutableState<Boolean>,
) {
    val title = state.requestRejected ?: return
    if (state.requestArrived != null || playerVisible) return
    // Let a notice that is still showing run out first
    if (notice.value.isNotEmpty()) delay(10_200L)
    noticeLong.value = true
    notice.value = String.format(sRejected, title)
    actions.onRequestArrivedSeen()
}
