/*
 * Sleeps until the sleep deadline, shows a warning one minute before, then resets the sleep, mode
 * and pending state and stops playback.
 */
package com.mivizo.feature.catalog

import android.os.SystemClock

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

/** 睡眠倒计时：到点前一分钟显示提示（sSleepWarning），到点后停播。 */
internal suspend fun neonPlayerSleepWarning(
    sSleepWarning: String,
    actions: SunsetActions,
    sleepAt: androidx.compose.runtime.MutableLongState,
    notice: MutableState<String?>,
    modeState: MutableState<PMode>,
    pendingState: MutableState<Pending?>,
    asleepState: MutableState<Boolean>,

    ) {
    // The deadline is mirrored before the zero check, so a cleared timer also clears it.
    sleepDeadline = sleepAt.longValue
    if (sleepAt.longValue <= 0L) return
    val warnDelay = sleepAt.longValue - 60_000L - SystemClock.elapsedRealtime()
    // With under a minute left, the warning is skipped: 30 s left gives a negative warning delay.
    if (warnDelay > 0) {
        delay(warnDelay)
        notice.value = sSleepWarning
    }
    // The remaining time is read again after the warning and floored at zero.
    delay((sleepAt.longValue - SystemClock.elapsedRealtime()).coerceAtLeast(0L))
    sleepDeadline = 0L
    sleepAt.longValue = 0L
    modeState.value = PMode.NONE
    pendingState.value = null
    asleepState.value = true
    actions.onSleepPlayback()
}
