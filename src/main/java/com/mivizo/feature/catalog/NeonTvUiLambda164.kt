/*
 * Click handler that resumes playback when ResumeInfo is present, starting at info.target and the
 * saved positionMs. Without it, variant 0 opens series through onSelect and plays anything else
 * from 0, while variant 1 always calls onSelect.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

class NeonTvUiLambda164 : Function0<Unit> {
    val variant: Int
    val info: ResumeInfo?
    val actions: SunsetActions
    val item: CatalogItem
    val onSelect: (CatalogItem) -> Unit

    constructor(
        info: ResumeInfo?,
        actions: SunsetActions,
        item: CatalogItem,
        function: (CatalogItem) -> Unit,
    ) {
        this.variant = 0
        this.info = info
        this.actions = actions
        this.item = item
        this.onSelect = function
    }

    /**
     * Takes the same arguments as the first constructor with function and item swapped. That order
     * alone selects variant 1.
     */
    constructor(
        info: ResumeInfo?,
        actions: SunsetActions,
        function: (CatalogItem) -> Unit,
        item: CatalogItem,
    ) {
        this.variant = 1
        this.info = info
        this.actions = actions
        this.onSelect = function
        this.item = item
    }

    override fun invoke() {
        when (variant) {
            0 -> {
                // info is a val, so the null check smart-casts it for the target and position
                // reads.
                if (info != null) {
                    actions.onPlay(info.target, info.progress.positionMs)
                } else if (item.kind == ContentKind.SERIES) {
                    onSelect(item)
                } else {
                    actions.onPlay(item, 0L)
                }
                return
            }
            else -> {
                if (info != null) {
                    actions.onPlay(info.target, info.progress.positionMs)
                } else {
                    onSelect(item)
                }
                return
            }
        }
    }
}
