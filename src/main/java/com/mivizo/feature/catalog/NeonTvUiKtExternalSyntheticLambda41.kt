/*
 * Replays a notice prompt call with the stored title, message and onDismiss. classId 0 calls
 * NeonNoticePrompt, and any other value calls PhoneNoticePrompt.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.TuplesKt

class NeonTvUiKtExternalSyntheticLambda41(title: String, message: String, onDismiss: Function0<*>, changed: Int, classId: Int) : Function2<Any?, Any?, Any?> {
    val classId: Int = classId
    val title: String = title
    val message: String = message
    val onDismiss: Function0<*> = onDismiss
    val changed: Int = changed

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // A p1 that is not a ComposerImpl throws ClassCastException. p2 is unused, and either
        // prompt gets changed with bit 0 set.
        val composer = p1 as ComposerImpl
        when (classId) {
            0 -> NeonTvUiKt.NeonNoticePrompt(title, message, onDismiss, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            else -> TuplesKt.PhoneNoticePrompt(title, message, onDismiss, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
        }
        return Unit
    }
}
