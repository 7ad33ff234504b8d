package com.mivizo.app

import androidx.datastore.preferences.core.MutablePreferences

/** Stores an account's recent live keys joined by "|", or removes the entry when the list is empty. */
internal class RecentLiveEdit(
    private val keys: List<String>,
    private val settings: LocalSettings,
    private val accountId: String,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // An empty list removes the entry instead of storing an empty string. For example,
        // ["a","b"] is stored as "a|b".
        if (keys.isEmpty()) preferences.remove(settings.recentLiveKey(accountId))
        else preferences[settings.recentLiveKey(accountId)] = keys.joinToString("|")
    }
}
