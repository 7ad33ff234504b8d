package com.mivizo.player

import android.content.SharedPreferences
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer

@JvmField
@Volatile
var appLanguage: String = "es"

@JvmField
var prefs: SharedPreferences? = null

fun ExoPlayer.applyTo(explicitOnly: Boolean) {
    // The global is read once into a local so one call sees a single value even if the global is
    // reassigned meanwhile.
    val prefs = prefs
    val language = appLanguage
    val audioPref = prefs?.getString("audio_language", null)
    val textPref = prefs?.getString("text_language", null)
    val audioTag = TrackNames.languageTag(audioPref)
    // Any app language other than "en" falls back to Spanish audio.
    val fallback = if (language == "en") "en" else "es"
    val textTag = if (textPref != null) TrackNames.languageTag(textPref) else null
    // With explicitOnly, only a stored audio preference is applied and no fallback language is
    // added.
    val audioLanguages = if (explicitOnly) {
        if (audioTag != null) listOf(audioTag) else emptyList()
    } else {
        // distinct() drops the fallback when the stored tag equals it, so a language is not listed
        // twice.
        listOfNotNull(audioTag, fallback).distinct()
    }
    // A stored text language without a usable tag turns default subtitles off.
    val disableText = textPref != null && textTag == null
    // With nothing to change, the player's current parameters are left untouched.
    if (audioLanguages.isEmpty() && textTag == null && !disableText) return

    val builder = trackSelectionParameters.buildUpon()
    if (audioLanguages.isNotEmpty()) {
        builder.setPreferredAudioLanguages(*audioLanguages.toTypedArray())
    }
    if (textTag != null) {
        builder.setPreferredTextLanguage(textTag)
    }
    if (disableText) {
        // Ignoring the default flag stops tracks from being picked just because the stream marks
        // them as default.
        builder.setIgnoredTextSelectionFlags(C.SELECTION_FLAG_DEFAULT)
    }
    trackSelectionParameters = builder.build()
}
