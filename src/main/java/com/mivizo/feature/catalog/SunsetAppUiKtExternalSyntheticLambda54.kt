/*
 * Calls SunsetAppUiKt.LoadingCards again for the stored compactLayout, on the composer passed
 * first.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.jvm.functions.Function2

class SunsetAppUiKtExternalSyntheticLambda54 public constructor(
    changed: Int,
    compactLayout: Boolean
) : Function2<Any?, Any?, Any?> {
    @JvmField val compactLayout: Boolean = compactLayout

    @JvmField val changed: Int = changed

    override fun invoke(composer: Any?, flags: Any?): Any? {
        val impl = composer as ComposerImpl
        // LoadingCards takes the flags before the composer, unlike the other calls here; bit 0 of
        // changed is set first.
        SunsetAppUiKt.LoadingCards(AnchoredGroupPath.updateChangedFlags(changed or 1), impl, compactLayout)
        return Unit
    }
}
