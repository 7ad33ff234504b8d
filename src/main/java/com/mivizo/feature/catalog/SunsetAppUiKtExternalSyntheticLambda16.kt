/*
 * Builds the login submit handler. When the captured enabled flag is false, invoke does nothing
 * and returns Unit.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

class `SunsetAppUiKt$$ExternalSyntheticLambda16`(
    enabled: Boolean,
    sunsetActions: SunsetActions,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    thirdState: MutableState<*>
) : () -> Any? {
    @JvmField val `f$0`: Boolean = enabled
    @JvmField val `f$1`: SunsetActions = sunsetActions
    @JvmField val `f$2`: MutableState<*> = firstState
    @JvmField val `f$3`: MutableState<*> = secondState
    @JvmField val `f$4`: MutableState<*> = thirdState

    override fun invoke(): Any? {
        if (`f$0`) {
            // Only the first two values are trimmed, so " x1 " arrives as "x1" while the third is
            // sent as stored. Each value must be a non-null String or the cast throws, and null
            // always goes as the fourth argument.
            `f$1`.onLogin.invoke((`f$2`.value as String).trim().toString(), (`f$3`.value as String).trim().toString(), `f$4`.value as String, null)
        }
        return Unit
    }
}
