/*
 * Saves an encoded home seed for each account, so account "a1" gets key "home_seed_a1" and
 * different accounts never share an entry.
 */
package com.mivizo.app

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

internal suspend fun LocalSettings.setHomeSeed(
    preferences: MutablePreferences,
    accountId: String,
    encoded: String,
) {
    preferences[stringPreferencesKey("home_seed_$accountId")] = encoded
}
