/*
 * Holds three positional arguments, a function and changed flags. On invocation it casts them to
 * the parameter types of one composable chosen by variant and calls that composable again. Each
 * branch sets the lowest bit of changed before updateChangedFlags and returns Unit.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import com.mivizo.core.Episode
import com.mivizo.core.WatchProgress
import com.mivizo.player.PlaybackCoordinator

/**
 * Restart lambda shared by several composables; [variant] selects the composable that is
 * invoked again with the captured arguments.
 */
class RestartGroupLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val function: Function<*>,
    val changed: Int,
    val variant: Int,
) : (Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, force: Any?): Any? {
        // Values 0 to 4 pick NeonRequests, NeonPlayer, MultiGrid, PhoneLive and CollapsingHeader.
        // Every other value, including negatives, falls through to EpisodeRow.
        when (variant) {
            0 -> {
                val composerImpl = composer as ComposerImpl
                val updatedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                // Casts to function types test only the function's arity at runtime. A mismatched
                // parameter type therefore fails later, when the function is called.
                NeonRequests(first as SunsetUiState, second as SunsetActions, third as (Any?) -> Unit, function as (Any?) -> Unit, composerImpl, updatedFlags)
                return Unit
            }
            1 -> {
                val composerImpl = composer as ComposerImpl
                val updatedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                NeonPlayer(first as SunsetUiState, second as SunsetActions, third as PlaybackCoordinator, function as () -> Unit, composerImpl, updatedFlags)
                return Unit
            }
            2 -> {
                val composerImpl = composer as ComposerImpl
                val updatedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                // The List<*> and ArrayList<*> casts test only the collection class, not the
                // element type.
                MultiGrid(first as List<*>, second as ArrayList<*>, third as Modifier, function as ComposableLambdaImpl, composerImpl, updatedFlags)
                return Unit
            }
            3 -> {
                val composerImpl = composer as ComposerImpl
                val updatedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                PhoneLive(first as SunsetUiState, second as SunsetActions, third as PlaybackCoordinator, function as ComposableLambdaImpl, composerImpl, updatedFlags)
                return Unit
            }
            4 -> {
                val composerImpl = composer as ComposerImpl
                val updatedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                // first is passed on uncast, so CollapsingHeader receives it exactly as captured.
                CollapsingHeader(first, second as ComposableLambdaImpl, third as ComposableLambdaImpl, function as ComposableLambdaImpl, composerImpl, updatedFlags)
                return Unit
            }
            else -> {
                val composerImpl = composer as ComposerImpl
                val updatedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                // A wrong type in any slot, such as a second that is not a String, throws
                // ClassCastException before EpisodeRow runs.
                EpisodeRow(first as Episode, second as String, third as WatchProgress, function as () -> Unit, composerImpl, updatedFlags)
                return Unit
            }
        }
    }
}
