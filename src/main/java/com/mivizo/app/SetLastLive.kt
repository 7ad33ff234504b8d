package com.mivizo.app

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun LocalSettings.setLastLive(
    preferences: MutablePreferences,
    accountId: String,
    value: String?,
    atMs: Long,
) {
    // A null value deletes the entry; otherwise value "x" at 1700 becomes "x;1700".
    if (value == null) preferences.remove(lastLiveKey(accountId))
    else preferences[lastLiveKey(accountId)] = "$value;$atMs"
}
