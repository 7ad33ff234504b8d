/*
 * Moves a preview selection through items by delta with wraparound. It stores the result in
 * previewIndex, or clears it when it lands on contentKey's item, and returns onSelectedIndex()
 * either way.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import com.mivizo.core.CatalogItem

private class CatalogIndexStep(
    private val items: List<CatalogItem>,
    private val selectedIndex: Int,
    private val contentKey: String,
    private val onSelectedIndex: () -> Int,
    private val previewIndex: MutableState<Pending?>,
) : (Int) -> Int {
    override fun invoke(delta: Int): Int {
        if (items.size > 1) {
            val current = previewIndex.value?.index ?: selectedIndex.takeIf { it >= 0 } ?: 0
            // For example, current 4, delta 1 and five items give index 0.
            val next = if (items.isEmpty()) 0 else (current + delta).mod(items.size)
            val item = items[next]
            previewIndex.value = if (item.key == contentKey) null else Pending(item, next)
        }
        return onSelectedIndex()
    }
}
