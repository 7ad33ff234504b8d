/*
 * Stores a FocusRequester as the last entry of the NeonNavMemory rail and then runs the given
 * action. Both ids perform the same two steps in the same order, so the requester is already
 * stored when the action runs.
 */
package com.mivizo.feature.catalog

import androidx.compose.ui.focus.FocusRequester

internal class `NeonTvUiKt$$ExternalSyntheticLambda83` : Function0<Any?> {
    @JvmField public val `$r8$classId`: Int
    @JvmField public val `f$0`: NeonNavMemory
    @JvmField public val `f$1`: FocusRequester
    @JvmField public val `f$2`: Function0<Unit>

    public constructor(neonNavMemory: NeonNavMemory, focusRequester: FocusRequester, function0: Function0<Unit>, i: Int) {
        this.`$r8$classId` = i
        this.`f$0` = neonNavMemory
        this.`f$1` = focusRequester
        this.`f$2` = function0
    }

    override fun invoke(): Any? {
        when (this.`$r8$classId`) {
            0 -> {
                this.`f$0`.rail.last = this.`f$1`
                this.`f$2`.invoke()
            }
            else -> {
                this.`f$0`.rail.last = this.`f$1`
                this.`f$2`.invoke()
            }
        }
        return Unit
    }
}
