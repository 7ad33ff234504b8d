/*
 * Stores only "en" or "es": any input other than exactly "en", such as "EN" or "fr", saves "es".
 */
package com.mivizo.app

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun LocalSettings.setLanguage(preferences: MutablePreferences, language: String) {
    preferences[languageKey] = if (language == "en") "en" else "es"
}
