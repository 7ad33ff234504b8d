/*
 * Replays a language prompt call with the stored label and onChoose callback. classId 0 calls
 * NeonLanguagePrompt, and any other value calls PhoneLanguagePrompt.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.TuplesKt

class NeonTvUiKtExternalSyntheticLambda31(label: String, onChoose: Function1<*, *>, changed: Int, classId: Int) : Function2<Any?, Any?, Any?> {
    val classId: Int = classId
    val label: String = label
    val onChoose: Function1<*, *> = onChoose
    val changed: Int = changed

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p1 must be a ComposerImpl and p2 is unused. Both prompts receive changed with bit 0 set.
        val composer = p1 as ComposerImpl
        when (classId) {
            0 -> NeonTvUiKt.NeonLanguagePrompt(label, onChoose, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            else -> TuplesKt.PhoneLanguagePrompt(label, onChoose, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
        }
        return Unit
    }
}
