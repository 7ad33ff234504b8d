/*
 * Handles the confirm action of a login step by branching on the pending result in resultState.
 * Result 0 validates the server address and moves to stage 1 when it is usable. Result 1 reports 2
 * through onResult. Null or any other value either reports 0 or, in the second step, moves to
 * stage 3 and calls onStepThree.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import com.mivizo.core.ServerUrlInput

internal class NeonTvUiLambda57(
    private val defaultUrl: String,
    private val onResult: Function1<Int, kotlin.Unit>,
    private val isSecondStep: Boolean,
    private val onStepThree: Function0<kotlin.Unit>,
    private val resultState: MutableState<Int?>,
    private val urlState: MutableState<String>,
    private val busyState: MutableState<Boolean>,
    private val stageState: MutableIntState
) : Function0<kotlin.Unit> {
    override operator fun invoke() {
        val result: Int? = resultState.value
        val busy: MutableState<Boolean> = busyState
        val stage: MutableIntState = stageState
        // True for null and every value except 0, so 0 goes to the address check, 1 to
        // onResult(2), and null or, say, 5 to the last branch.
        if (result == null || result != 0) {
            val callback: Function1<Int, kotlin.Unit> = onResult
            if (result == null || result != 1) {
                resultState.value = null
                // Only this path leaves busy unchanged; the first-step path sets busy to true
                // before reporting 0.
                if (!isSecondStep) {
                    setLoginBusy(busy, true)
                    callback.invoke(0)
                } else {
                    setLoginStage(3, stage)
                    onStepThree.invoke()
                }
            } else {
                resultState.value = null
                callback.invoke(2)
            }
        } else {
            val urlInput: MutableState<String> = urlState
            // A blank entry such as three spaces is replaced by defaultUrl and accepted without
            // normalization.
            if (urlInput.value.isBlank()) {
                urlInput.value = defaultUrl
                setLoginBusy(busy, false)
                resultState.value = null
                setLoginStage(1, stage)
            } else {
                // Accept the entered address only if it normalizes to a valid server URL.
                val url: String? = ServerUrlInput.normalize(urlInput.value)
                if (url != null) {
                    urlInput.value = url
                    setLoginBusy(busy, false)
                    resultState.value = null
                    setLoginStage(1, stage)
                } else {
                    // A rejected address leaves resultState at 0 and the stage unchanged, so the
                    // next confirm repeats this check.
                    setLoginBusy(busy, true)
                }
            }
        }
    }
}
