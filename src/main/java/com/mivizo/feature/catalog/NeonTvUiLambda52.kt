/*
 * Forwards a restart call to one of three composables chosen by classId, passing the stored
 * arguments back with the given composer. Branches 0 and 1 cast actions to SunsetActions,
 * coordinator to PlaybackCoordinator and function to a no-argument callback. The other branch
 * reads actions and function as one-argument callbacks and coordinator as a String. The changed
 * argument is cast but not used.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.mivizo.player.PlaybackCoordinator

// Restart lambda: re-enters the captured composable with its original arguments.
internal class NeonTvUiLambda52(
    private val state: SunsetUiState,
    private val actions: Any?,
    private val coordinator: Any?,
    private val flag: Boolean,
    private val function: Function<*>,
    private val flags: Int, private val classId: Int,
) : Function2<Any?, Any?, kotlin.Unit> {
    override operator fun invoke(composer: Any?, changed: Any?) {
        // classId is fixed at construction, so each instance always re-enters the same composable.
        when (classId) {
            0 -> {
                val compose = composer as ComposerImpl
                changed as Int
                // The low bit of the stored flags is set before they go through
                // updateChangedFlags, so stored 0x6 is passed in as 0x7 on every restart.
                val changedFlags: Int = AnchoredGroupPath.updateChangedFlags(
                    flags or 0x1
                )
                NeonShell(
                    state,
                    actions as SunsetActions,
                    coordinator as PlaybackCoordinator,
                    flag,
                    function as Function0<kotlin.Unit>,
                    compose,
                    changedFlags,
                )
            }

            1 -> {
                val compose = composer as ComposerImpl
                changed as Int
                val changedFlags: Int = AnchoredGroupPath.updateChangedFlags(
                    flags or 0x1
                )
                CatalogBody(
                    state,
                    actions as SunsetActions,
                    coordinator as PlaybackCoordinator,
                    flag,
                    function as Function0<kotlin.Unit>,
                    compose,
                    changedFlags,
                )
            }

            else -> {
                val compose = composer as ComposerImpl
                changed as Int
                val changedFlags: Int = AnchoredGroupPath.updateChangedFlags(flags or 0x1)
                // Any classId besides 0 and 1, negatives included, lands here; a stored value of
                // the wrong type fails with ClassCastException.
                NeonSearch(
                    state,
                    actions as Function1<Any?, kotlin.Unit>,
                    coordinator as String,
                    flag,
                    function as Function1<Any?, kotlin.Unit>,
                    compose,
                    changedFlags,
                )
            }
        }
    }
}
