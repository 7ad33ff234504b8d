package com.mivizo.app

import android.app.Application

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.mivizo.core.CatalogRefresh
import com.mivizo.core.ContentKind
import com.mivizo.feature.catalog.HomeSeed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * User preferences. Includes the parental lock and the PIN stored as a hash.
 */
class LocalSettings(private val context: Application) {

    private val languageKey = stringPreferencesKey("language")

    /** The chosen app language tag, or null until one has been saved. */
    val language: Flow<String?> =
        context.settingsStore.data.map { it[languageKey] }

    suspend fun setLanguage(tag: String) {
        context.settingsStore.edit { it[languageKey] = tag }
    }

    /** True once a language choice has been saved. */
    suspend fun languageChosen(): Boolean =
        context.settingsStore.data.first()[languageKey] != null

    private val parentalKey = booleanPreferencesKey("parental_lock")
    val parentalLock: Flow<Boolean> =
        context.settingsStore.data.map { it[parentalKey] ?: false }

    suspend fun setParentalLock(locked: Boolean) {
        context.settingsStore.edit { it[parentalKey] = locked }
    }

    private val pinKey = stringPreferencesKey("parental_pin_hash")
    val pinHash: Flow<String?> =
        context.settingsStore.data.map { it[pinKey] }

    suspend fun setPinHash(hash: String?) {
        context.settingsStore.edit {
            if (hash == null) it.remove(pinKey) else it[pinKey] = hash
        }
    }

    private val trailerPreviewsKey = booleanPreferencesKey("trailer_previews")
    /** On by default: a Home poster's movie/series preview plays its trailer. */
    val trailerPreviews: Flow<Boolean> =
        context.settingsStore.data.map { it[trailerPreviewsKey] ?: true }

    suspend fun setTrailerPreviews(on: Boolean) {
        context.settingsStore.edit { it[trailerPreviewsKey] = on }
    }

    private val previewSoundKey = booleanPreferencesKey("preview_sound")
    /** Whether an autoplaying trailer preview is audible. On by default. */
    val previewSound: Flow<Boolean> =
        context.settingsStore.data.map { it[previewSoundKey] ?: true }

    suspend fun setPreviewSound(on: Boolean) {
        context.settingsStore.edit { it[previewSoundKey] = on }
    }

    private val hideScoresKey = booleanPreferencesKey("hide_scores")
    /** When on, ratings and vote counts are hidden app-wide. Off by default. */
    val hideScores: Flow<Boolean> =
        context.settingsStore.data.map { it[hideScoresKey] ?: false }

    suspend fun setHideScores(on: Boolean) {
        context.settingsStore.edit { it[hideScoresKey] = on }
    }

    private val eventRemindersKey = stringPreferencesKey("event_reminders")
    /** Content keys the user asked to be reminded of, stored "|"-separated. */
    val eventReminders: Flow<Set<String>> = context.settingsStore.data.map { prefs ->
        (prefs[eventRemindersKey] ?: "").split("|").filter { it.isNotEmpty() }.toSet()
    }

    suspend fun setEventReminders(keys: Set<String>) {
        context.settingsStore.edit { it[eventRemindersKey] = keys.joinToString("|") }
    }

    private val liveAutoPreviewKey = booleanPreferencesKey("live_auto_preview")
    /** Live TV: whether a focused channel's preview autoplays or waits for an OK press.
     *  On by default. */
    val liveAutoPreview: Flow<Boolean> =
        context.settingsStore.data.map { it[liveAutoPreviewKey] ?: true }

    suspend fun setLiveAutoPreview(on: Boolean) {
        context.settingsStore.edit { it[liveAutoPreviewKey] = on }
    }

    private val spanishSynopsisKey = booleanPreferencesKey("spanish_synopsis")
    /** Whether titles and synopses show the Spanish translation first. On by default. */
    val spanishSynopsis: Flow<Boolean> =
        context.settingsStore.data.map { it[spanishSynopsisKey] ?: true }

    suspend fun setSpanishSynopsis(on: Boolean) {
        context.settingsStore.edit { it[spanishSynopsisKey] = on }
    }

    private val largeTextKey = booleanPreferencesKey("large_text")
    /** A larger type scale for legibility at a distance. Off by default. */
    val largeText: Flow<Boolean> =
        context.settingsStore.data.map { it[largeTextKey] ?: false }

    suspend fun setLargeText(on: Boolean) {
        context.settingsStore.edit { it[largeTextKey] = on }
    }

    private val menuOpensOnFocusKey = booleanPreferencesKey("menu_opens_on_focus")
    /** Opt-in: moving focus onto the menu opens it. Off by default. */
    val menuOpensOnFocus: Flow<Boolean> =
        context.settingsStore.data.map { it[menuOpensOnFocusKey] ?: false }

    suspend fun setMenuOpensOnFocus(on: Boolean) {
        context.settingsStore.edit { it[menuOpensOnFocusKey] = on }
    }

    private val gridPreviewKey = booleanPreferencesKey("grid_preview")
    /** Opt-out: flip a grid/Live poster to its own video preview after you park on it. On by
     *  default; off = static poster/logo only. */
    val gridPreview: Flow<Boolean> =
        context.settingsStore.data.map { it[gridPreviewKey] ?: true }

    suspend fun setGridPreview(on: Boolean) {
        context.settingsStore.edit { it[gridPreviewKey] = on }
    }

    // ── Last-played channel per account, stored as "streamId;tunedAtMs".
    private fun lastLiveKey(accountId: String) =
        stringPreferencesKey("last_live_$accountId")

    /** (streamId, tunedAtMs) of the last-played channel, or null before any play. */
    suspend fun lastLive(accountId: String): Pair<String, Long>? {
        val raw = context.settingsStore.data.first()[lastLiveKey(accountId)] ?: return null
        val parts = raw.split(";")
        if (parts.size != 2) return null
        return parts[0] to (parts[1].toLongOrNull() ?: return null)
    }

    suspend fun setLastLive(accountId: String, streamId: String, atMs: Long) {
        context.settingsStore.edit {
            it[lastLiveKey(accountId)] = "$streamId;$atMs"
        }
    }

    // ── Recently watched channels per account, newest first. Re-tuning a channel moves
    //    it back to the front instead of duplicating it.
    private fun recentLiveKey(accountId: String) =
        stringPreferencesKey("recent_live_$accountId")

    suspend fun recentLive(accountId: String): List<String> =
        (context.settingsStore.data.first()[recentLiveKey(accountId)] ?: "")
            .split("|").filter { it.isNotBlank() }

    suspend fun pushRecentLive(accountId: String, streamId: String, cap: Int = 20) {
        context.settingsStore.edit {
            val next = (listOf(streamId) +
                (it[recentLiveKey(accountId)] ?: "").split("|")
                    .filter { s -> s.isNotBlank() && s != streamId })
                .take(cap)
            it[recentLiveKey(accountId)] = next.joinToString("|")
        }
    }

    // ── Home seed per account: a hero count followed by the saved ids.
    private fun homeSeedKey(accountId: String) =
        stringPreferencesKey("home_seed_$accountId")

    /** The persisted seed and its heroes; empty if nothing valid is saved. */
    suspend fun homeSeed(accountId: String): HomeSeed.Saved {
        val raw = context.settingsStore.data.first()[homeSeedKey(accountId)].orEmpty()
        val parts = raw.split("|").filter { it.isNotBlank() }
        val heroCount = parts.firstOrNull()?.takeIf { it.startsWith("hero=") }
            ?.removePrefix("hero=")?.toIntOrNull() ?: return HomeSeed.Saved(emptyList(), emptyList())
        val ids = HomeSeed.clean(parts.drop(1))
        return HomeSeed.Saved(ids.take(heroCount.coerceIn(0, ids.size)), ids)
    }

    suspend fun setHomeSeed(accountId: String, heroCount: Int, ids: List<String>) {
        require(heroCount >= 0) { "heroCount must be non-negative" }
        context.settingsStore.edit {
            it[homeSeedKey(accountId)] =
                (listOf("hero=$heroCount") + HomeSeed.clean(ids)).joinToString("|")
        }
    }

    // ── Last selected account. ──
    private val lastAccountKey = stringPreferencesKey("last_account_id")
    val lastAccountId: Flow<String?> = context.settingsStore.data.map { it[lastAccountKey] }
    suspend fun setLastAccountId(id: String?) {
        context.settingsStore.edit { if (id == null) it.remove(lastAccountKey) else it[lastAccountKey] = id }
    }

    // ── Per-catalog refresh ledger: one persisted sync instant per (account, catalog).
    private fun catalogRefreshedKey(accountId: String) =
        stringPreferencesKey("catalog_refreshed_$accountId")

    /** epoch-ms of the last refresh, per catalog, for this account. */
    suspend fun catalogRefreshed(accountId: String): Map<ContentKind, Long> =
        CatalogRefresh.decode(context.settingsStore.data.first()[catalogRefreshedKey(accountId)])

    /** Record a successful refresh for one catalog; the others keep their own clock.
     *  Stored as "KIND=ms" entries joined by ";", in CatalogRefresh.ORDER. */
    suspend fun markCatalogRefreshed(accountId: String, kind: ContentKind, atMs: Long) {
        context.settingsStore.edit {
            val m = CatalogRefresh.decode(it[catalogRefreshedKey(accountId)]) + (kind to atMs)
            it[catalogRefreshedKey(accountId)] = CatalogRefresh.ORDER
                .mapNotNull { k -> m[k]?.let { at -> "${k.name}=$at" } }
                .joinToString(";")
        }
    }
}
