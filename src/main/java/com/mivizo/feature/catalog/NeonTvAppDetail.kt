/*
 * Shows the detail view for the item held in the shared selected state and clears that state when
 * the view closes, so nothing renders while it is null.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.mivizo.core.CatalogItem

@Composable
internal fun MountedDetail(
    selected: MutableState<CatalogItem?>,
    state: SunsetUiState,
    actions: SunsetActions,
    onExit: () -> Unit,
    label: String?,
    playerVisible: Boolean,
) {
        // Ficha del elemento seleccionado, si lo hay.
        selected.value?.let { item ->
            val onClose: (Any?) -> Unit = remember(actions) { { selected.value = null } }
            // The close callback ignores its argument and is remembered per actions instance.
            NeonDetail(
                state,
                item,
                actions,
                onExit,
                label,
                playerVisible,
                onClose,
            )
        }
}
