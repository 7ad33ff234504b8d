/*
 * Keeps the arguments of one BrandButton call and replays it when invoked with a composer, which
 * must be a ComposerImpl. The captured arguments are text, action, modifier, three flags, a
 * changed mask and defaults.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class `SunsetAppUiKt$$ExternalSyntheticLambda21`(
    text: String,
    action: Function0<*>,
    modifier: Modifier,
    firstFlag: Boolean,
    secondFlag: Boolean,
    thirdFlag: Boolean,
    changed: Int,
    defaults: Int
) : (Any?, Any?) -> Any? {
    @JvmField val `f$0`: String = text
    @JvmField val `f$1`: Function0<*> = action
    @JvmField val `f$2`: Modifier = modifier
    @JvmField val `f$3`: Boolean = firstFlag
    @JvmField val `f$4`: Boolean = secondFlag
    @JvmField val `f$5`: Boolean = thirdFlag
    @JvmField val `f$6`: Int = changed
    @JvmField val `f$7`: Int = defaults

    override fun invoke(composer: Any?, changed: Any?): Any? {
        // Only the changed mask is altered: with f$6 = 4 the value passed on is
        // updateChangedFlags(5), while defaults in f$7 goes through unchanged.
        SunsetAppUiKt.BrandButton(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(`f$6` or 1), `f$7`)
        return Unit
    }
}
