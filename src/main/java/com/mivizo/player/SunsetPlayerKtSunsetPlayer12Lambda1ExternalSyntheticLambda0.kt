package com.mivizo.player

import androidx.compose.runtime.MutableState

// Click handlers for the player's dismiss buttons; [classId] selects which one runs.
class SunsetPlayerKtSunsetPlayer12Lambda1ExternalSyntheticLambda0(
    private val state: MutableState<Any?>,
    private val classId: Int
) : Function0<Unit> {

    /**
     * classId 4 and above, as used by the capacity banner's button, clear the flag just like 0.
     */
    override fun invoke() {
        when (classId) {
            0 -> state.value = false
            // These two branches differ only in the flag passed on.
            1 -> state.value = false
            2 -> state.value = true
            3 -> state.value = !(state.value as Boolean)
            else -> state.value = false
        }
    }
}
