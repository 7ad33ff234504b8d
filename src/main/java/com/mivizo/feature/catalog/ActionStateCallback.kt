/*
 * Runs one of four actions chosen by classId and resets one shared MutableState, which holds a
 * Boolean flag for ids 0, 1 and others but String text for id 2.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

private class ActionStateCallback(
    private val actions: SunsetActions,
    private val state: MutableState<Any?>,
    private val classId: Int
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                // The flag is set to false before the action runs; the last branch clears it only
                // after the action.
                state.value = false
                actions.onMultiview()
            }
            1 -> {
                state.value = false
                actions.onLogout()
            }
            2 -> {
                // Throws if the state holds null or anything other than a String; the text is
                // emptied only after onPin returns.
                actions.onPin(state.value as String)
                state.value = ""
            }
            else -> {
                actions.onClearHistory()
                state.value = false
            }
        }
    }
}
