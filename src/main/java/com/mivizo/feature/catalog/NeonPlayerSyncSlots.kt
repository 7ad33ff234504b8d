/*
 * Compares the incoming panel keys with the last known list to find new panels, then stores that
 * list for the next call.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

/** 多屏面板变化时：同步槽位、丢弃已出现面板的请求；有新面板时聚焦最后一个并刷新 OSD。 */
internal fun neonPlayerSyncSlots(
    panelKeys: List<String>,
    slotKeys: List<String?>,
    multi: Boolean,
    knownKeys: MutableState<List<String>>,
    slotPref: MutableState<List<String?>>,
    requestedSlots: MutableState<Map<String, Int>>,
    focusPref: androidx.compose.runtime.MutableIntState,
    osdToken: androidx.compose.runtime.MutableIntState,
) {
    // New keys are found against the previous list, so knownKeys has to be assigned last.
    val added = panelKeys.filter { it !in knownKeys.value }
    slotPref.value = slotKeys
    requestedSlots.value = requestedSlots.value.filterKeys { it !in panelKeys }
    if (added.isNotEmpty() && multi) {
        // If the added key is not in slotKeys, indexOf returns -1 and focus falls back to slot 0.
        focusPref.intValue = slotKeys.indexOf(added.last()).coerceAtLeast(0)
        osdToken.intValue++
    }
    knownKeys.value = panelKeys
}
