/*
 * Replays one NBrandChip call whenever it is invoked with a composer. It stores the brand, label,
 * selection, click handler, enabled flag, focus requester and float value. It has no classId and
 * always calls the same function.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.focus.FocusRequester

class NeonTvUiKtExternalSyntheticLambda5(brand: CategoryBrand, label: String, selected: Boolean, onClick: Function0<*>, enabled: Boolean, focusRequester: FocusRequester, tokens: Float, changed: Int) : Function2<Any?, Any?, Any?> {
    val brand: CategoryBrand = brand
    val label: String = label
    val selected: Boolean = selected
    val onClick: Function0<*> = onClick
    val enabled: Boolean = enabled
    val focusRequester: FocusRequester = focusRequester
    val tokens: Float = tokens
    val changed: Int = changed

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p2 is ignored, and changed is forwarded with bit 0 set. A p1 that is not a ComposerImpl
        // throws ClassCastException.
        val composer = p1 as ComposerImpl
        NeonTvUiKt.NBrandChip(brand, label, selected, onClick, enabled, focusRequester, tokens, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
        return Unit
    }
}
