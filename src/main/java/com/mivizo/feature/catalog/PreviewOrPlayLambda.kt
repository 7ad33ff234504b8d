/*
 * Starts a preview of the item only when both flags are false, and otherwise plays it from
 * position 0.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import kotlin.jvm.functions.Function0

class PreviewOrPlayLambda(
        private val flag: Boolean,
        private val flag1: Boolean,
        private val actions: SunsetActions,
        private val item: CatalogItem
) : Function0<Unit> {
    override fun invoke() {
        if (!flag && !flag1) {
            actions.onPreview.invoke(item)
        } else {
            // Here 0L is the start position passed to onPlay.
            actions.onPlay.invoke(item, 0L)
        }
    }
}
