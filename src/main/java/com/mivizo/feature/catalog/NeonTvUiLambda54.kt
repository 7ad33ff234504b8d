package com.mivizo.feature.catalog

import androidx.compose.runtime.DisposableEffectScope

/**
 * classId 0 builds NeonLoginDisposable mode 0; every other value builds mode 1. The effect scope
 * is not used.
 */
internal class NeonTvUiLambda54(private val actions: SunsetActions, private val classId: Int) :
    Function1<DisposableEffectScope, Any> {
    override operator fun invoke(effect: DisposableEffectScope): Any {
        when (classId) {
            0 -> {
                return NeonLoginDisposable(actions, 0)
            }

            else -> {
                return NeonLoginDisposable(actions, 1)
            }
        }
    }
}
