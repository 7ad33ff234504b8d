/*
 * Posts a long notice with the arrived title formatted into sArrived, only while the player is
 * hidden, then marks the arrival seen.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

fun showArrivedNotice(
    playerVisible: Boolean,
    state: SunsetUiState,
    sArrived: String,
    actions: SunsetActions,
    notice: MutableState<String>,
    noticeLong: MutableState<Boolean>,
) {
    if (!playerVisible) {
        state.requestArrived?.let { title ->
            noticeLong.value = true
            notice.value = String.format(sArrived, title)
            actions.onRequestArrivedSeen()
        }
    }
}
