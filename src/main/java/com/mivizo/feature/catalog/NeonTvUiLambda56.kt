/*
 * Resets the login form when a mode is picked: it records the mode, sets the step to 1, clears
 * phase and busy, and in mode 0 also shows the field and snapshots its input.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState

internal class NeonTvUiLambda56(
    private val initialValue: String,
    private val stageState: MutableIntState,
    private val indexState: MutableState<Int?>,
    private val stepState: MutableIntState,
    private val phaseState: MutableIntState,
    private val busyState: MutableState<Boolean>,
    private val visibleState: MutableState<Boolean>,
    private val inputState: MutableState<String>,
    private val submittedState: MutableState<String>
) : Function1<Int, kotlin.Unit> {
    override operator fun invoke(mode: Int): kotlin.Unit {
        setLoginStage(mode, stageState)
        indexState.value = mode
        stepState.intValue = 1
        setLoginPhase(0, phaseState)
        busyState.value = false
        if (mode == 0) {
            visibleState.value = true
            // The snapshot is taken before the prefilled value is wiped, so submittedState can
            // keep the prefilled text while the field shows empty.
            submittedState.value = inputState.value
            // Clear the field if it still holds the prefilled value.
            if (inputState.value == initialValue) {
                inputState.value = ""
            }
        }
    }
}
