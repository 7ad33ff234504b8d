/*
 * Acts as a key handler function for a playback panel and returns whether a press was consumed.
 * Panel playback is driven through the coordinator by request key, and the player itself is used
 * only for play and seeking. Navigation results go into shared Compose state for error focus,
 * pause, menu focus and mode, or out through the callbacks.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key

import com.mivizo.core.ContentKind
import com.mivizo.player.PlaybackCoordinator
import com.mivizo.player.PlaybackPanel

/**
 * 处理播放页遥控器按键。
 */
internal class NeonPlayerRemoteKeys(
    private val coordinator: PlaybackCoordinator,
    private val errorActions: List<PErrorAction>,
    private val onPlayerAction: (PMainAction) -> Unit,
    private val onChannelStep: (Int) -> Unit,
    private val onHintShow: () -> Unit,
    private val onSideBack: () -> Unit,
    private val errorFocus: MutableIntState,
    private val paused: MutableState<Boolean>,
    private val menuFocus: MutableIntState,
    private val mode: MutableState<PMode>
) : (Key?, PlaybackPanel) -> Boolean {
    /**
     * Returns true when the key is consumed and false to let it fall through. Error handling runs
     * before the play/pause keys, and those before the live and on-demand key maps.
     */
    override fun invoke(key: Key?, panel: PlaybackPanel): Boolean {
        val request = panel.request
        // Any key on live content first lets the coordinator resume playback that was paused by
        // loss.
        if (request.kind == ContentKind.LIVE) {
            coordinator.resumeIfPausedByLoss(request.key)
        }
        // A non-null result ends handling; null lets the key continue to the play/pause keys and
        // the content maps.
        val errorHandled = handleError(key, panel.errorCode, panel.retrying, request.key)
        if (errorHandled != null) {
            return errorHandled
        }
        val player = panel.player
        val showHint = onHintShow
        // The play/pause keys act the same on live and on-demand content.
        val mediaKey = when {
            key == Key.MediaPlayPause -> {
                coordinator.togglePlayPause(request.key)
                showHint()
                true
            }
            // Play goes straight to the player, while toggle and pause go through the coordinator.
            key == Key.MediaPlay -> {
                player.play()
                showHint()
                true
            }
            key == Key.MediaPause -> {
                coordinator.pause(request.key)
                showHint()
                true
            }
            else -> false
        }
        if (mediaKey) return true
        return if (request.kind == ContentKind.LIVE) {
            when {
                // Up passes -1 and down passes +1 to the channel step callback.
                key == Key.DirectionUp || key == Key.ChannelUp -> {
                    onChannelStep(-1)
                    true
                }
                key == Key.DirectionDown || key == Key.ChannelDown -> {
                    onChannelStep(1)
                    true
                }
                key!!.isOk() -> {
                    // An error that reaches this point is one being retried, because handleError
                    // consumes OK for any other error.
                    if (panel.errorCode != null) {
                        coordinator.retry(request.key)
                    } else if (paused.value) {
                        paused.value = false
                    } else {
                        showHint()
                    }
                    true
                }
                key == Key.DirectionLeft -> {
                    onSideBack()
                    true
                }
                // Opening the menu always starts its focus at the first entry.
                key == Key.DirectionRight || key == Key.Menu -> {
                    menuFocus.intValue = 0
                    mode.value = PMode.MENU
                    true
                }
                else -> false
            }
        } else {
            when {
                key!!.isOk() -> {
                    if (panel.errorCode != null) {
                        coordinator.retry(request.key)
                    } else {
                        coordinator.togglePlayPause(request.key)
                    }
                    showHint()
                    true
                }
                key == Key.DirectionLeft || key == Key.MediaRewind -> {
                    // Back 10 s, floored at zero: at 4 000 ms the target is max(-6 000, 0) = 0.
                    player.seekTo((player.currentPosition - 10_000L).coerceAtLeast(0))
                    showHint()
                    true
                }
                key == Key.DirectionRight || key == Key.MediaFastForward -> {
                    // Forward 30 s from the current position.
                    player.seekTo(player.currentPosition + 30_000L)
                    showHint()
                    true
                }
                key == Key.DirectionUp -> {
                    showHint()
                    true
                }
                key == Key.DirectionDown || key == Key.Menu -> {
                    menuFocus.intValue = 0
                    mode.value = PMode.MENU
                    true
                }
                // On on-demand content the channel keys are consumed with no action, so they do
                // not fall through.
                key == Key.ChannelUp || key == Key.ChannelDown -> true
                else -> false
            }
        }
    }

    /**
     * 只在出错态时拦截左右焦点移动和确认键。
     */
    private fun handleError(key: Key?, error: Int?, retrying: Boolean, requestKey: String): Boolean? {
        // If there is no error, or a retry is already running, return null so normal handling
        // runs.
        if (error == null || retrying) {
            return null
        }
        if (key == Key.DirectionLeft) {
            // Focus moves across errorActions and is clamped to 0..lastIndex, so three actions
            // keep it within 0..2.
            errorFocus.intValue = (errorFocus.intValue - 1).coerceAtLeast(0)
            return true
        }
        if (key == Key.DirectionRight) {
            errorFocus.intValue = (errorFocus.intValue + 1).coerceAtMost(errorActions.lastIndex)
            return true
        }
        // Other keys return null, so media keys still work while an error is shown.
        if (!key!!.isOk()) {
            return null
        }
        // Any action other than LAST_CHANNEL or REPORT, or a focus that matches no action, retries
        // the request.
        when (errorActions.getOrNull(errorFocus.intValue)) {
            PErrorAction.LAST_CHANNEL -> onPlayerAction(PMainAction.LAST_CHANNEL)
            PErrorAction.REPORT -> onPlayerAction(PMainAction.REPORT)
            else -> coordinator.retry(requestKey)
        }
        return true
    }
}
