/*
 * Holds the arguments for one NeonEmptyView call plus saved changed flags, so that the call can be
 * run again with any Composer.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

class NeonPlayerLambda26(
    private val pending: Pending?,
    private val emptyIconRes: Int,
    private val emptyTitleRes: Int,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {
    /**
     * The incoming changed value is ignored. The saved flags, with their lowest bit set, are
     * passed on instead.
     */
    override fun invoke(composer: Composer, changed: Int) {
        NeonEmptyView(
            pending,
            emptyIconRes,
            emptyTitleRes,
            composer,
            AnchoredGroupPath.updateChangedFlags(changedFlags or 1)
        )
    }
}
