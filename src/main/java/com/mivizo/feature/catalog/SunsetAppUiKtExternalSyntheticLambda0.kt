/*
 * Stores the arguments of one HeroAction call so the call can run later as a function of a
 * composer and a second value. invoke casts the composer to ComposerImpl, which throws for any
 * other type, and then passes the captured icon, text, action, both flags and defaults to
 * HeroAction.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.vector.ImageVector

class `SunsetAppUiKt$$ExternalSyntheticLambda0`(
    imageVector: ImageVector,
    text: String,
    action: Function0<*>,
    firstFlag: Boolean,
    secondFlag: Boolean,
    changed: Int,
    defaults: Int,
    classId: Int
) : (Any?, Any?) -> Any? {
    @JvmField val `$r8$classId`: Int = classId
    @JvmField val `f$0`: ImageVector = imageVector
    @JvmField val `f$1`: String = text
    @JvmField val `f$2`: Function0<*> = action
    @JvmField val `f$3`: Boolean = firstFlag
    @JvmField val `f$4`: Boolean = secondFlag
    @JvmField val `f$5`: Int = changed
    @JvmField val `f$6`: Int = defaults

    override fun invoke(composer: Any?, changed: Any?): Any? {
        when (`$r8$classId`) {
            0 -> {
                // The changed mask gets its lowest bit set before it goes through
                // updateChangedFlags, so a stored 6 goes in as 7 and a stored 7 stays 7.
                SunsetAppUiKt.HeroAction(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(`f$5` or 1), `f$6`)
                return Unit
            }
            else -> {
                SunsetAppUiKt.HeroAction(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(`f$5` or 1), `f$6`)
                return Unit
            }
        }
    }
}
