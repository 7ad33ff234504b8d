/*
 * Saves or clears the last account: a null id removes lastAccountKey entirely instead of storing
 * an empty value.
 */
package com.mivizo.app

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun LocalSettings.setLastAccountId(preferences: MutablePreferences, id: String?) {
    if (id == null) preferences.remove(lastAccountKey) else preferences[lastAccountKey] = id
}
