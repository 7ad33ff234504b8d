/*
 * Writes one incoming callback value into a shared MutableIntState, with classId choosing how:
 * kind 0 reads the value as a FocusState, and any other kind reads it as an Int.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusState
import kotlin.jvm.functions.Function1

class FocusStateLambda(private val classId: Int, private val state: MutableIntState) :
        Function1<Any?, Unit> {
    override fun invoke(event: Any?) {
        // The state becomes 0 only when focus is gained; losing focus leaves the state as it was.
        fun changedNAppRoot(focusState: FocusState) {
            if (focusState.hasFocus) {
                state.intValue = 0
            }
        }

        fun changedNSearchScaffold(focused: Int) {
            state.intValue = focused
        }
        when (classId) {
            // A value of the wrong type for its kind throws ClassCastException at the cast.
            0 -> changedNAppRoot(event as FocusState)
            else -> changedNSearchScaffold(event as Int)
        }
    }
}
