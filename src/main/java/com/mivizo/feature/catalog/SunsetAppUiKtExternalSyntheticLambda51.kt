/*
 * Calls SunsetAppUiKt.Tag_RPmYEkk again with the stored text and color, on the composer passed
 * first, which must be a ComposerImpl. The stored changed flags are passed with bit 0 forced on.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.jvm.functions.Function2

class SunsetAppUiKtExternalSyntheticLambda51 public constructor(
    @JvmField val text: String,
    @JvmField val textColor: Long,
    @JvmField val changed: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        val impl = composer as ComposerImpl
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        SunsetAppUiKt.Tag_RPmYEkk(text, textColor, impl, updateChangedFlags)
        return Unit
    }
}
