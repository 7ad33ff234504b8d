/*
 * Holds the arguments of one NeonGrid call and, when invoked with a composer, calls NeonGrid again
 * with them and returns Unit.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

/**
 * Restart lambda that invokes [NeonGrid] again with the captured arguments.
 */
class NeonGridRestartLambda(
    val state: SunsetUiState,
    val actions: SunsetActions,
    val function: Function1<*, *>,
    val flag: Boolean,
    val changed: Int,
    val variant: Int,
) : (Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, force: Any?): Any? {
        when (variant) {
            0 -> {
                // A composer that is not a ComposerImpl makes this cast throw ClassCastException.
                val composerImpl = composer as ComposerImpl
                // The lowest bit is set before the flags go through updateChangedFlags, so a
                // changed value of 4 is passed on as 5.
                val updatedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                NeonGrid(state, actions, function as (Any?) -> Unit, flag, composerImpl, updatedFlags)
                return Unit
            }
            else -> {
                val composerImpl = composer as ComposerImpl
                val updatedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                NeonGrid(state, actions, function as (Any?) -> Unit, flag, composerImpl, updatedFlags)
                return Unit
            }
        }
    }
}
