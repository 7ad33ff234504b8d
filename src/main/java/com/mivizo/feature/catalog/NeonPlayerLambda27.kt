/*
 * Captures the eight arguments for one NeonMultiView call, with saved changed flags, as a
 * (Composer, Int) function. The same multi-panel view can then be re-invoked later against
 * whatever Composer is supplied.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

class NeonPlayerLambda27(
    private val panels: List<Any?>,
    private val slots: List<Any?>,
    private val selectedIndex: Int,
    private val showTitles: Boolean,
    private val showControls: Boolean,
    private val columns: Int,
    private val dimmed: Boolean,
    private val locked: Boolean,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {
    /**
     * The changed argument goes unused. NeonMultiView receives the captured flags with bit 1 set.
     */
    override fun invoke(composer: Composer, changed: Int) {
        NeonMultiView(
            panels,
            slots,
            selectedIndex,
            showTitles,
            showControls,
            columns,
            dimmed,
            locked,
            composer,
            AnchoredGroupPath.updateChangedFlags(changedFlags or 1)
        )
    }
}
