/*
 * Writes the parental lock flag to parentalKey and leaves the stored PIN hash unchanged.
 */
package com.mivizo.app

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun LocalSettings.setParentalLock(preferences: MutablePreferences, enabled: Boolean) {
    preferences[parentalKey] = enabled
}
