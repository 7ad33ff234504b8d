/*
 * Zero-argument callback that writes the captured stepValue and indexValue into the two shared int
 * states, then inverts flag, so two calls in a row leave flag unchanged.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class NeonTvUiKtExternalSyntheticLambda60(
    private val stepValue: Int,
    private val indexValue: Int,
    private val stepState: MutableIntState,
    private val indexState: MutableIntState,
    private val flag: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        stepState.intValue = stepValue
        indexState.intValue = indexValue
        flag.value = !flag.value
    }
}
