/*
 * Provides parameterless callbacks over one MutableState, with the branch chosen by classId at
 * construction. Some branches write a fixed value such as false, null, a ContentKind or an
 * NOverlay, some flip a Boolean, and some read state back as a Boolean.
 */
package com.mivizo.player

import androidx.compose.runtime.MutableState
import com.mivizo.core.ContentKind
import com.mivizo.feature.catalog.NOverlay

// Zero-argument lambdas that read or write [state]; [classId] selects which lambda runs.
class SunsetPlayerKtExternalSyntheticLambda7(
    private val state: MutableState<Any?>,
    private val classId: Int
) : Function0<Any?> {

    /**
     * Write branches fall through to return Unit, while read branches return their Boolean early.
     */
    override fun invoke(): Any? {
        when (classId) {
            0 -> state.value = false
            1 -> return state.value as Boolean
            2 -> state.value = null
            3 -> state.value = ContentKind.MOVIE
            4 -> state.value = ContentKind.SERIES
            5 -> state.value = ContentKind.LIVE
            6 -> return state.value as Boolean
            7 -> return !(state.value as Boolean)
            8 -> {
                // State holds an optional predicate here, and a null predicate counts as false
                // instead of throwing.
                val condition = state.value as Function0<*>?
                return condition != null && condition.invoke() as Boolean
            }
            9 -> return state.value as Boolean
            10 -> state.value = true
            11 -> state.value = NOverlay.SEARCH
            12 -> state.value = NOverlay.LOGOUT
            13 -> state.value = NOverlay.CLEAR
            14 -> state.value = NOverlay.HELP
            // Unlike branch 8, this branch assumes a predicate is present and throws if state is
            // null.
            15 -> return (state.value as Function0<*>).invoke() as Boolean
            16 -> state.value = null
            17 -> state.value = false
            18 -> state.value = null
            19 -> state.value = false
            20 -> state.value = false
            21 -> state.value = true
            22 -> state.value = false
            23 -> state.value = true
            // Toggles the flag, so false becomes true; state must already hold a Boolean.
            24 -> state.value = !(state.value as Boolean)
            25 -> state.value = !(state.value as Boolean)
            26 -> state.value = true
            27 -> state.value = true
            28 -> state.value = false
            else -> {
                state.value = false
            }
        }
        return Unit
    }

}
