/*
 * Debounces hover on the top navigation. A hovered section becomes current only if it is still not
 * current after 220 ms and nav.hoverHoldUntil has passed.
 */
package com.mivizo.feature.catalog

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun syncNeonTopNavHover(
    nav: NeonNavMemory,
    actions: SunsetActions,
    hovered: MutableState<SunsetSection?>,
    currentSection: MutableState<SunsetSection?>,
) {
    val target = hovered.value ?: return
    if (target == currentSection.value) return
    // Switch only if the section is still not current after a short pause.
    delay(220L)
    if (target != currentSection.value) {
        val now = SystemClock.uptimeMillis()
        // hoverHoldUntil is compared with uptime. With a hold of 5000 and now at 4900, this switch
        // is dropped.
        if (now >= nav.hoverHoldUntil) {
            nav.focusContentOnNextScreen = false
            actions.onSection(target)
        }
    }
}
