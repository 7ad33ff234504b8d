/*
 * Renders one picker row per list index, shown as unsaved, whose save action moves that item
 * through the panel action.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.mivizo.core.CatalogItem

internal class PanelPickerItemContent(
    val items: List<CatalogItem>,
    val actions: SunsetActions,
    val isTv: Boolean
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must be within items, or the lookup throws.
        val item = items[index]
        ContentListRow(
            item = item,
            saved = false,
            onSave = remember(actions, item) { { actions.onMovePanelItem(item) } },
            tv = isTv
        )
    }
}
