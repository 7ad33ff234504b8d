/*
 * Runs as a disposable effect body: it builds an observer over the lifecycle and state, registers
 * it on the lifecycle, and returns a dispose result carrying that same lifecycle and observer
 * instance. Kind only changes the integer codes handed to the observer and to the result.
 */
package com.mivizo.feature.catalog

import androidx.activity.`ComponentActivity$$ExternalSyntheticLambda4`
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle

import com.mivizo.player.SunsetPlayerOnDispose

/** Disposable effect that registers a lifecycle observer bound to [state]; the returned result handles disposal. */
class LifecycleObserverEffect(
    @JvmField val lifecycle: Lifecycle,
    @JvmField val state: MutableState<*>,
    @JvmField val kind: Int,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        when (kind) {
            0 -> {
                val observer = `ComponentActivity$$ExternalSyntheticLambda4`(lifecycle, 1, state)
                // Registration happens before the result is built, and each call adds a fresh
                // observer instance.
                lifecycle.addObserver(observer)
                return SunsetPlayerOnDispose(lifecycle, 12, observer)
            }
            else -> {
                val observer = `ComponentActivity$$ExternalSyntheticLambda4`(lifecycle, 2, state)
                lifecycle.addObserver(observer)
                return SunsetPlayerOnDispose(lifecycle, 13, observer)
            }
        }
    }
}
