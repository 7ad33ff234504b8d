/*
 * Advances to the item after index, wrapping to the start, either by writing that item's key into
 * a state or by handing the item itself to a callback.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

import com.mivizo.core.CatalogItem

/** Moves to the item after [index] in [items], wrapping around to the start. */
class NextItemAction : () -> Unit {
    @JvmField val kind: Int
    @JvmField val index: Int
    @JvmField val items: MutableState<*>
    @JvmField val target: Any?

    constructor(index: Int, items: MutableState<*>, selectedKey: MutableState<*>) {
        this.kind = 0
        this.index = index
        this.items = items
        this.target = selectedKey
    }

    constructor(onNext: Function1<*, *>, index: Int, items: MutableState<*>) {
        this.kind = 1
        this.target = onNext
        this.index = index
        this.items = items
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val list = items.value as List<*>
                // With zero or one item nothing changes; with four items and index 3, (3 + 1) % 4
                // gives 0, so the first item's key is written.
                if (list.size > 1) {
                    val key = (list[(index + 1) % list.size] as CatalogItem).key
                    (target as MutableState<Any?>).value = key
                }
            }
            else -> {
                val list = items.value as List<*>
                // There is no size guard here, so the list must be non-empty; with a single item
                // that same item is passed to the callback.
                val next = list[(index + 1) % list.size]
                (target as (Any?) -> Any?).invoke(next)
            }
        }
    }
}
