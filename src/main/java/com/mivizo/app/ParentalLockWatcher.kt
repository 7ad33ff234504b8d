/*
 * Mirrors the parental-lock setting into parentalLockEnabled through the model's setting
 * collector.
 */
package com.mivizo.app

internal suspend fun watchParentalLock(model: MainViewModel) {
    model.settings.parentalLock.collect(model.settingChangeCollector { state, value ->
        state.copy(parentalLockEnabled = value)
    })
}
