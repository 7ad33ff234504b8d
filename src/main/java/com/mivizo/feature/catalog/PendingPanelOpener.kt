/*
 * Starts adding a playback panel by picking a target slot and checking the panel count and
 * coordinator.canAddPanel. It then switches to multiview and opens the channel picker on the tab
 * that holds the current channel. A failure only sets message: tuningMessage when the slot is
 * already in occupied, otherwise limitMessage.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import com.mivizo.core.CatalogItem
import com.mivizo.player.PlaybackCoordinator
import com.mivizo.player.PlaybackPanel

internal class PendingPanelOpener(
    private val panelBySlot: List<PlaybackPanel?>,
    private val focusedSlot: Int,
    private val panels: List<PlaybackPanel>,
    private val coordinator: PlaybackCoordinator,
    private val limitMessage: String,
    private val tuningMessage: String,
    private val actions: SunsetActions,
    private val current: PlaybackPanel?,
    private val fallbackKey: String?,
    private val tabs: Lazy<List<Pair<String, List<CatalogItem>>>>,
    private val occupied: MutableState<Map<String, Int>>,
    private val message: MutableState<String?>,
    private val pending: MutableState<Pending?>,
    private val addTargetSlot: MutableIntState,
    private val focusedKey: MutableState<String?>,
    private val pickerTab: MutableIntState,
    private val pickerIndex: MutableIntState,
    private val mode: MutableState<PMode>,
) : () -> Unit {
    override fun invoke() {
        var slot = focusedSlot
        if (panelBySlot.getOrNull(focusedSlot) != null) {
            // When the focused slot is taken, this uses the lowest slot that has no panel and no
            // occupied entry, or -1 when none exists.
            slot = panelBySlot.indices.firstOrNull { index -> panelBySlot[index] == null && index !in occupied.value.values } ?: -1
        }
        // A -1 slot fails here as well, so having no free slot reports limitMessage.
        if (slot >= 0 && panels.size < 3 && coordinator.canAddPanel) {
            if (slot !in occupied.value.values) {
                pending.value = null
                actions.onMultiview()
                addTargetSlot.intValue = slot
                val source = current?.request?.key ?: fallbackKey ?: focusedKey.value
                val tabIndex = tabs.value.indexOfFirst { tab -> tab.second.any { item -> item.key == source } }
                // The tab falls back to 0 when no tab holds the source key, and the picker always
                // starts at row 0.
                pickerTab.intValue = tabIndex.takeIf { it >= 0 } ?: 0
                pickerIndex.intValue = 0
                mode.value = PMode.CHANNEL
            } else {
                message.value = tuningMessage
            }
        } else {
            message.value = limitMessage
        }
    }
}
