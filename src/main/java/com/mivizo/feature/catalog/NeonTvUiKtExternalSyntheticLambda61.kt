/*
 * Zero-argument callback that writes the captured stepValue into stepState and then indexValue
 * into indexState; unlike Lambda60 it touches no boolean state.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableIntState

class NeonTvUiKtExternalSyntheticLambda61(
    private val stepValue: Int,
    private val indexValue: Int,
    private val stepState: MutableIntState,
    private val indexState: MutableIntState
) : () -> Unit {
    override fun invoke() {
        stepState.intValue = stepValue
        indexState.intValue = indexValue
    }
}
