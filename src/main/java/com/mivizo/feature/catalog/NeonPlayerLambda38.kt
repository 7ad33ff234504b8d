/*
 * Holds the grid position and the focus and enabled flags for one NeonAddCell call, so that the
 * add cell can be recomposed later.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

class NeonPlayerLambda38(
    private val row: Int,
    private val column: Int,
    private val changedFlags: Int,
    private val focused: Boolean,
    private val enabled: Boolean
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // NeonAddCell takes focused and enabled before row and column, which is the reverse of the
        // constructor order.
        NeonAddCell(
            focused,
            enabled,
            row,
            column,
            composer,
            AnchoredGroupPath.updateChangedFlags(changedFlags or 1)
        )
    }
}
