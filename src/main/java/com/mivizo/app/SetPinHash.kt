/*
 * Stores the given hash string unchanged under pinKey, because no hashing happens here.
 */
package com.mivizo.app

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun LocalSettings.setPinHash(preferences: MutablePreferences, hash: String) {
    preferences[pinKey] = hash
}
