/*
 * Wraps a savePositions call on the captured coordinator and state as a no-argument callback. Both
 * classId branches make the identical call, so classId does not change what runs.
 */
package com.mivizo.player

import androidx.compose.runtime.MutableState
import com.mivizo.core.WatchProgress

class SunsetPlayerKtExternalSyntheticLambda3(
    @JvmField val coordinator: PlaybackCoordinator,
    @JvmField val state: MutableState<((WatchProgress) -> Unit)?>,
    @JvmField val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                savePositions(coordinator, state)
            }

            else -> {
                savePositions(coordinator, state)
            }
        }
    }
}
