/*
 * Waits briefly, loads the guide and plays the pending channel from position zero, then drops the
 * request after eight seconds.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

/** 待播频道：350ms 后刷节目单并播放；8 秒后若仍是同一请求则清除。 */
internal suspend fun neonPlayerLoadPending(
    actions: SunsetActions,
    pendingState: MutableState<Pending?>,
) {
    val req = pendingState.value ?: return
    delay(350L)
    actions.onLoadEpg(req.target)
    actions.onPlay(req.target, 0L)
    delay(8_000)
    // The identity check keeps any newer request that was set during the wait.
    if (pendingState.value === req) pendingState.value = null
}
