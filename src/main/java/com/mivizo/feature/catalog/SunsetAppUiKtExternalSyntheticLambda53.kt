/*
 * Calls SunsetAppUiKt.SearchField again with the stored query, change callback, optional modifier
 * and placeholder, on the composer given as the first argument, which must be a ComposerImpl.
 * Stored changed flags get bit 0 set before passing, while defaults goes through unchanged.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function2

class SunsetAppUiKtExternalSyntheticLambda53 public constructor(
    @JvmField val query: String,
    @JvmField val onQueryChange: (String?) -> Unit,
    @JvmField val modifier: Modifier?,
    @JvmField val placeholder: String,
    @JvmField val changed: Int,
    @JvmField val defaults: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        val impl = composer as ComposerImpl
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        SunsetAppUiKt.SearchField(query, onQueryChange, modifier, placeholder, impl, updateChangedFlags, defaults)
        return Unit
    }
}
