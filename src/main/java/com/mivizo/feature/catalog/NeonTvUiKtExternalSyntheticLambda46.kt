/*
 * Handles one argument for three callbacks that share a single MutableState and SunsetActions,
 * with the callback picked by classId. Branches 0 and 1 take a CatalogItem. Any other value reads
 * the state as text, hands it to onPin and then empties it.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

class NeonTvUiKtExternalSyntheticLambda46(actions: SunsetActions, state: MutableState<Any?>, classId: Int) : Function1<Any?, Any?> {
    val classId: Int = classId
    val actions: SunsetActions = actions
    val state: MutableState<Any?> = state

    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                val item = p1 as CatalogItem
                // Live channels start playing right away; everything else opens its details.
                if (item.kind == ContentKind.LIVE) {
                    // The state is left untouched on this path, so a live item never becomes the
                    // stored selection.
                    actions.onPlay.invoke(item, 0L)
                } else {
                    state.value = item
                    actions.onSelect.invoke(item)
                }
                return Unit
            }
            1 -> {
                val item = p1 as CatalogItem
                state.value = item
                actions.onSelect.invoke(item)
                return Unit
            }
            else -> {
                // The cast throws unless the state currently holds a non-null String.
                val value = state.value as String
                actions.onPin.invoke(value)
                // The state is cleared only after onPin returns, so an exception from onPin leaves
                // the text in place.
                state.value = ""
                return Unit
            }
        }
    }
}
