package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import com.mivizo.core.CatalogItem

internal class NeonHomeToggleAction(val item: CatalogItem, val state: MutableState<CatalogItem?>) : (Boolean) -> Unit {
	override fun invoke (focused: Boolean) {
		// The key comparison means a loss of focus leaves the selection alone once another item
		// has taken it.
		if (focused) {
			state.value = item
		} else if (state.value?.key == item.key) {
			// Only clear when this item is still the current one
			state.value = null
		}
	}

}
