/*
 * Writes the grid preview flag into the given preferences under gridPreviewKey.
 */
package com.mivizo.app

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun LocalSettings.setGridPreview(preferences: MutablePreferences, enabled: Boolean) {
    preferences[gridPreviewKey] = enabled
}
