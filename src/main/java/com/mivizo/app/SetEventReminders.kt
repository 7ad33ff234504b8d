/*
 * Stores the encoded reminder string under eventRemindersKey, replacing any previous value.
 */
package com.mivizo.app

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun LocalSettings.setEventReminders(preferences: MutablePreferences, encoded: String) {
    preferences[eventRemindersKey] = encoded
}
