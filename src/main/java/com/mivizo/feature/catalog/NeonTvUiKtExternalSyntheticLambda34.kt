/*
 * Replays a one-callback screen call with the stored onAction. classId 0 calls NeonWelcome, 1
 * calls NeonHelp, and any other value calls ReportBarTop.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class NeonTvUiKtExternalSyntheticLambda34(changed: Int, classId: Int, onAction: Function0<*>) : Function2<Any?, Any?, Any?> {
    val classId: Int = classId
    val onAction: Function0<*> = onAction
    val changed: Int = changed

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p1 must be a ComposerImpl and p2 is ignored. All three branches get changed with bit 0
        // set.
        val composer = p1 as ComposerImpl
        when (classId) {
            0 -> NeonTvUiKt.NeonWelcome(onAction, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            1 -> NeonTvUiKt.NeonHelp(onAction, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            else -> NeonTvUiKt.ReportBarTop(onAction, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
        }
        return Unit
    }
}
