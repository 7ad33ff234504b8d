/*
 * Captures every argument of one LoginForm call and replays that call when invoked with a
 * composer. The arguments are the form's modifier, state and actions, three text values each
 * paired with its change callback, three flags and two actions. The composer must be a
 * ComposerImpl or the cast throws.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

/**
 * Fields f$0 to f$13 follow this parameter order one to one, and invoke passes them to LoginForm
 * in the same order. Reordering parameters here changes which LoginForm argument each value feeds.
 */
class `SunsetAppUiKt$$ExternalSyntheticLambda26`(
    modifier: Modifier,
    sunsetUiState: SunsetUiState,
    sunsetActions: SunsetActions,
    firstFlag: Boolean,
    firstValue: String,
    onFirstValueChange: Function1<*, *>,
    secondValue: String,
    onSecondValueChange: Function1<*, *>,
    thirdValue: String,
    onThirdValueChange: Function1<*, *>,
    secondFlag: Boolean,
    firstAction: Function0<*>,
    thirdFlag: Boolean,
    secondAction: Function0<*>,
    changed: Int,
    changed1: Int
) : (Any?, Any?) -> Any? {
    @JvmField val `f$0`: Modifier = modifier
    @JvmField val `f$1`: SunsetUiState = sunsetUiState
    @JvmField val `f$2`: SunsetActions = sunsetActions
    @JvmField val `f$3`: Boolean = firstFlag
    @JvmField val `f$4`: String = firstValue
    @JvmField val `f$5`: Function1<*, *> = onFirstValueChange
    @JvmField val `f$6`: String = secondValue
    @JvmField val `f$7`: Function1<*, *> = onSecondValueChange
    @JvmField val `f$8`: String = thirdValue
    @JvmField val `f$9`: Function1<*, *> = onThirdValueChange
    @JvmField val `f$10`: Boolean = secondFlag
    @JvmField val `f$11`: Function0<*> = firstAction
    @JvmField val `f$12`: Boolean = thirdFlag
    @JvmField val `f$13`: Function0<*> = secondAction
    @JvmField val `f$14`: Int = changed
    @JvmField val `f$15`: Int = changed1

    override fun invoke(composer: Any?, changed: Any?): Any? {
        // Only the first mask gets its lowest bit set: changed = 4 and changed1 = 4 become
        // updateChangedFlags(5) and updateChangedFlags(4).
        SunsetAppUiKt.LoginForm(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`, `f$12`, `f$13`, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(`f$14` or 1), AnchoredGroupPath.updateChangedFlags(`f$15`))
        return Unit
    }
}
