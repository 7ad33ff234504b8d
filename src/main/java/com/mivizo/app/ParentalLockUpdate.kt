/*
 * Saves the parental lock flag, passing any thrown exception to fail.
 */
package com.mivizo.app

internal suspend fun MainViewModel.setParentalLock(enabled: Boolean) {
    try {
        settings.setParentalLock(enabled)
    } catch (error: Exception) {
        fail(error)
    }
}
