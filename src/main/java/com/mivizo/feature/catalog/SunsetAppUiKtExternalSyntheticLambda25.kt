/*
 * Turns a chosen account into a no-argument click handler: invoke passes the captured Account to
 * sunsetActions.onSwitchAccount and returns Unit.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.Account

class `SunsetAppUiKt$$ExternalSyntheticLambda25`(
    sunsetActions: SunsetActions,
    account: Account,
    classId: Int
) : () -> Any? {
    @JvmField val `$r8$classId`: Int = classId
    @JvmField val `f$0`: SunsetActions = sunsetActions
    @JvmField val `f$1`: Account = account

    override fun invoke(): Any? {
        // Ids 0, 1 and every other value run the same onSwitchAccount call, so classId does not
        // affect the result.
        when (`$r8$classId`) {
            0 -> {
                `f$0`.onSwitchAccount.invoke(`f$1`)
                return Unit
            }
            1 -> {
                `f$0`.onSwitchAccount.invoke(`f$1`)
                return Unit
            }
            else -> {
                `f$0`.onSwitchAccount.invoke(`f$1`)
                return Unit
            }
        }
    }
}
