package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import com.mivizo.core.CatalogItem
import com.mivizo.player.PlaybackCoordinator
import com.mivizo.player.PlaybackPanel

internal class PendingPanelOpener(
    private val catalog: List<PlaybackPanel?>,
    private val catalogIndex: Int,
    private val panels: List<PlaybackPanel>,
    private val coordinator: PlaybackCoordinator,
    private val limitMessage: String,
    private val coordinatedMessage: String,
    private val actions: SunsetActions,
    private val current: PlaybackPanel?,
    private val fallbackKey: String?,
    private val tabs: Lazy<List<Pair<String, List<CatalogItem>>>>,
    private val occupied: MutableState<Map<String, Int>>,
    private val message: MutableState<String?>,
    private val editingApp: MutableState<Pending?>,
    private val editingPanel: MutableIntState,
    private val focusedKey: MutableState<String?>,
    private val editingTab: MutableIntState,
    private val editingItem: MutableIntState,
    private val mode: MutableState<PMode>,
) : () -> Unit {
    /**
     * Opens the channel picker for an empty multiview slot, or sets a message explaining why it
     * can't.
     */
    override fun invoke() {
        var panel = catalogIndex
        // When the requested slot is filled, the first empty slot not listed in occupied is used
        // instead. If there is none, the value is -1.
        if (catalog.getOrNull(catalogIndex) != null) {
            panel = catalog.indices.firstOrNull { index -> catalog[index] == null && index !in occupied.value.values } ?: -1
        }
        // No more than 3 panels are allowed, and the coordinator must also accept another one.
        // Otherwise limitMessage is shown.
        if (panel >= 0 && panels.size < 3 && coordinator.canAddPanel) {
            if (panel !in occupied.value.values) {
                editingApp.value = null
                actions.onMultiview()
                editingPanel.intValue = panel
                // The picker opens on the tab holding the current playback key, then the fallback
                // key, then the focused key. If no tab matches, it uses tab 0.
                val source = current?.request?.key ?: fallbackKey ?: focusedKey.value
                val tabIndex = tabs.value.indexOfFirst { tab -> tab.second.any { item -> item.key == source } }
                editingTab.intValue = tabIndex.takeIf { it >= 0 } ?: 0
                editingItem.intValue = 0
                mode.value = PMode.CHANNEL
            } else {
                message.value = coordinatedMessage
            }
        } else {
            message.value = limitMessage
        }
    }
}
