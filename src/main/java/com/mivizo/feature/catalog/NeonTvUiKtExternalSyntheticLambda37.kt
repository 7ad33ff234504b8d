/*
 * Replays a renewal prompt call with the stored count, message and onRenew. classId 0 calls
 * NeonRenewalPrompt, and any other value calls PhoneRenewalPrompt.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.TuplesKt

class NeonTvUiKtExternalSyntheticLambda37(count: Int, message: String, onRenew: Function0<*>, changed: Int, classId: Int) : Function2<Any?, Any?, Any?> {
    val classId: Int = classId
    val count: Int = count
    val message: String = message
    val onRenew: Function0<*> = onRenew
    val changed: Int = changed

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // A p1 that is not a ComposerImpl throws ClassCastException. p2 is unused, and changed is
        // forwarded with bit 0 set.
        val composer = p1 as ComposerImpl
        when (classId) {
            0 -> NeonTvUiKt.NeonRenewalPrompt(count, message, onRenew, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            else -> TuplesKt.PhoneRenewalPrompt(count, message, onRenew, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
        }
        return Unit
    }
}
