/*
 * Holds a boolean and writes it into mutable preferences when invoked.
 */
package com.mivizo.app

import androidx.datastore.preferences.core.MutablePreferences

/** Stores the trailer previews toggle. */
internal class TrailerPreviewsEdit(
    private val settings: LocalSettings,
    private val enabled: Boolean,
) {
    /**
     * Overwrites any earlier value; false is stored, not removed.
     */
    suspend operator fun invoke(preferences: MutablePreferences) = preferences.set(settings.trailerPreviewsKey, enabled)
}
