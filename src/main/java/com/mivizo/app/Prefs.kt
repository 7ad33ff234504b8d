package com.mivizo.app

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * What MainActivity reads before the rest of the UI: the theme choice, from the same "settings"
 * store as LocalSettings, and whether the intro already played (boot store "sunset_boot").
 */
class Prefs(context: Context) {
    enum class ThemeChoice { LIGHT, DARK, SYSTEM }

    /** The stored theme choice; SYSTEM until one is stored. */
    val themeFlow: Flow<ThemeChoice> = context.settingsStore.data.map { prefs ->
        ThemeChoice.entries.firstOrNull { it.name == prefs[themeKey] } ?: ThemeChoice.SYSTEM
    }

    init {
        // A new process starts from what the boot store kept when the intro finished before.
        if (context.getSharedPreferences("sunset_boot", Context.MODE_PRIVATE).getBoolean("introPlayed", false)) {
            introPlayed = true
        }
    }

    companion object {
        private val themeKey = stringPreferencesKey("theme")

        /** Set when the intro finishes (MainActivity also keeps it in the boot store), so it is
         *  not shown again. */
        @Volatile
        var introPlayed: Boolean = false
    }
}
