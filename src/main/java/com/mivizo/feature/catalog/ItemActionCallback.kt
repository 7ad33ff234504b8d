package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

/**
 * Click callback for [item]: [action] 1 and 5 play it from the start, 6 adds it to a panel and
 * closes the panel picker, every other value selects it.
 */
internal class ItemActionCallback(
    private val actions: SunsetActions,
    private val item: CatalogItem,
    private val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> actions.onSelect(item)
            // Starts at 0L, so any saved progress is ignored, unlike ItemClickAction.
            1 -> actions.onPlay(item, 0L)
            2 -> actions.onSelect(item)
            3 -> actions.onSelect(item)
            4 -> actions.onSelect(item)
            5 -> actions.onPlay(item, 0L)
            6 -> {
                actions.onAddPanel(item)
                // The picker closes only after the panel add has been requested.
                actions.onDismissPanelPicker()
            }
            7 -> actions.onSelect(item)
            else -> actions.onSelect(item)
        }
    }
}
