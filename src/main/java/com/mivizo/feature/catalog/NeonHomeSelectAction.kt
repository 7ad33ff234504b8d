/*
 * Click callback that runs onSelect first, then stores item in state as the current selection.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import com.mivizo.core.CatalogItem

internal class NeonHomeSelectAction(val onSelect: () -> Unit, val item: CatalogItem, val state: MutableState<CatalogItem?>) : () -> Unit {
	override fun invoke () {
		onSelect()
		state.value = item
	}

}
