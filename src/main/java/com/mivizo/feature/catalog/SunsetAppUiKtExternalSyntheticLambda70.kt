/*
 * Calls SunsetAppUiKt.EmptyState again with the stored title and message resources, action
 * callback and layout flag, on the composer passed first. changed gets bit 0 set, and defaults
 * passes through as stored.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.jvm.functions.Function2

class SunsetAppUiKtExternalSyntheticLambda70 public constructor(
    @JvmField val titleRes: Int,
    @JvmField val messageRes: Int,
    @JvmField val onAction: () -> Unit,
    @JvmField val compactLayout: Boolean,
    @JvmField val changed: Int,
    @JvmField val defaults: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        val impl = composer as ComposerImpl
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        SunsetAppUiKt.EmptyState(titleRes, messageRes, onAction, compactLayout, impl, updateChangedFlags, defaults)
        return Unit
    }
}
