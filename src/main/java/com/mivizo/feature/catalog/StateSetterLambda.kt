/*
 * Runs one of two state updates on a pair of MutableState holders, chosen by classId.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0

class StateSetterLambda(
        private val classId: Int,
        private val firstState: MutableState<Any?>,
        private val secondState: MutableState<Any?>
) : Function0<Unit> {
    override fun invoke() {
        fun changedNeedsSignIn() {
            // Kind 0 sets the first state to true and clears the second.
            firstState.value = true
            secondState.value = false
        }

        fun changedFullscreen() {
            // The first state must hold a List. An empty list leaves the second state unchanged,
            // and it never resets the second state to false.
            if (!(firstState.value as List<Any?>).isEmpty()) {
                secondState.value = true
            }
        }
        when (classId) {
            0 -> changedNeedsSignIn()
            else -> changedFullscreen()
        }
    }
}
