/*
 * Writes the large-text flag to largeTextKey in the given preferences.
 */
package com.mivizo.app

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun LocalSettings.setLargeText(preferences: MutablePreferences, enabled: Boolean) {
    preferences[largeTextKey] = enabled
}
