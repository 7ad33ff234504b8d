package com.mivizo.feature.catalog

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/**
 * classId 0 builds the QR teardown of the login (NeonLoginDispose); every other value stops the
 * home preview. The effect scope is not used.
 */
internal class NeonTvUiLambda54(private val actions: SunsetActions, private val classId: Int) :
    Function1<DisposableEffectScope, DisposableEffectResult> {
    override operator fun invoke(effect: DisposableEffectScope): DisposableEffectResult {
        when (classId) {
            0 -> {
                return NeonLoginDispose(actions)
            }

            else -> {
                return NeonStopHomePreviewDispose(actions)
            }
        }
    }
}
