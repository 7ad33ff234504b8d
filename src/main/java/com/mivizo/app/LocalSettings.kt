package com.mivizo.app

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.mivizo.core.Account
import com.mivizo.core.CatalogRefresh
import com.mivizo.core.ContentKind
import com.mivizo.feature.catalog.EventReminder
import com.mivizo.feature.catalog.EventReminders
import com.mivizo.feature.catalog.HomeSeed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Store work runs on the IO dispatcher; SupervisorJob keeps one failed child from cancelling the
 * scope.
 */
internal val Context.settingsStore: DataStore<Preferences> by preferencesDataStore(
    name = "settings",
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
)

/**
 * User preferences. Includes the parental lock and the PIN stored as a hash.
 */
class LocalSettings(private val context: Application) {

    internal val languageKey = stringPreferencesKey("language")

    /** The chosen app language tag, "en" or "es"; "es" until one has been saved. */
    val language: Flow<String> =
        context.settingsStore.data.map { it[languageKey] ?: "es" }

    suspend fun setLanguage(tag: String) {
        context.settingsStore.edit { setLanguage(it, tag) }
    }

    /** True once a language choice has been saved. */
    suspend fun languageChosen(): Boolean =
        context.settingsStore.data.first()[languageKey] != null

    internal val parentalKey = booleanPreferencesKey("parental_lock")
    val parentalLock: Flow<Boolean> =
        context.settingsStore.data.map { it[parentalKey] ?: false }

    suspend fun setParentalLock(locked: Boolean) {
        context.settingsStore.edit { setParentalLock(it, locked) }
    }

    internal val pinKey = stringPreferencesKey("parental_pin_hash")
    val pinHash: Flow<String?> =
        context.settingsStore.data.map { it[pinKey] }

    suspend fun setPinHash(hash: String?) {
        context.settingsStore.edit {
            if (hash == null) it.remove(pinKey) else setPinHash(it, hash)
        }
    }

    internal val trailerPreviewsKey = booleanPreferencesKey("trailer_previews")
    /** On by default: a Home poster's movie/series preview plays its trailer. */
    val trailerPreviews: Flow<Boolean> =
        context.settingsStore.data.map { it[trailerPreviewsKey] ?: true }

    suspend fun setTrailerPreviews(on: Boolean) {
        context.settingsStore.edit { TrailerPreviewsEdit(this, on)(it) }
    }

    internal val previewSoundKey = booleanPreferencesKey("preview_sound")
    /** Whether an autoplaying trailer preview is audible. On by default. */
    val previewSound: Flow<Boolean> =
        context.settingsStore.data.map { it[previewSoundKey] ?: true }

    suspend fun setPreviewSound(on: Boolean) {
        context.settingsStore.edit { setPreviewSound(it, on) }
    }

    internal val hideScoresKey = booleanPreferencesKey("hide_scores")
    /** When on, ratings and vote counts are hidden app-wide. Off by default. */
    val hideScores: Flow<Boolean> =
        context.settingsStore.data.map { it[hideScoresKey] ?: false }

    suspend fun setHideScores(on: Boolean) {
        context.settingsStore.edit { setHideScores(it, on) }
    }

    internal val eventRemindersKey = stringPreferencesKey("event_reminders")
    /** Events the user asked to be reminded of, by content key; stored one line per reminder
     *  (EventReminders.line / parseLine). */
    val eventReminders: Flow<Map<String, EventReminder>> = context.settingsStore.data.map { prefs ->
        (prefs[eventRemindersKey] ?: "").lineSequence()
            .mapNotNull { EventReminders.parseLine(it) }.associateBy { it.key }
    }

    suspend fun saveEventReminders(reminders: Map<String, EventReminder>) {
        edit { it.saveEventReminders(reminders) }
    }

    internal suspend fun MutablePreferences.saveEventReminders(reminders: Map<String, EventReminder>) {
        setEventReminders(this, reminders.values.joinToString("\n") { EventReminders.line(it) })
    }

    /** One store edit; the writers of this class (saveEventReminders…) apply inside it. */
    suspend fun edit(transform: suspend LocalSettings.(MutablePreferences) -> Unit) {
        context.settingsStore.edit { transform(it) }
    }

    internal val liveAutoPreviewKey = booleanPreferencesKey("live_auto_preview")
    /** Live TV: whether a focused channel's preview autoplays or waits for an OK press.
     *  On by default. */
    val liveAutoPreview: Flow<Boolean> =
        context.settingsStore.data.map { it[liveAutoPreviewKey] ?: true }

    suspend fun setLiveAutoPreview(on: Boolean) {
        context.settingsStore.edit { setLiveAutoPreview(it, on) }
    }

    internal val spanishSynopsisKey = booleanPreferencesKey("spanish_synopsis")
    /** Whether titles and synopses show the Spanish translation first. On by default. */
    val spanishSynopsis: Flow<Boolean> =
        context.settingsStore.data.map { it[spanishSynopsisKey] ?: true }

    suspend fun setSpanishSynopsis(on: Boolean) {
        context.settingsStore.edit { SpanishSynopsisEdit(this, on)(it) }
    }

    internal val largeTextKey = booleanPreferencesKey("large_text")
    /** A larger type scale for legibility at a distance. Off by default. */
    val largeText: Flow<Boolean> =
        context.settingsStore.data.map { it[largeTextKey] ?: false }

    suspend fun setLargeText(on: Boolean) {
        context.settingsStore.edit { setLargeText(it, on) }
    }

    internal val menuOpensOnFocusKey = booleanPreferencesKey("menu_opens_on_focus")
    /** Opt-in: moving focus onto the menu opens it. Off by default. */
    val menuOpensOnFocus: Flow<Boolean> =
        context.settingsStore.data.map { it[menuOpensOnFocusKey] ?: false }

    suspend fun setMenuOpensOnFocus(on: Boolean) {
        context.settingsStore.edit { setMenuOpensOnFocus(it, on) }
    }

    internal val gridPreviewKey = booleanPreferencesKey("grid_preview")
    /** Opt-out: flip a grid/Live poster to its own video preview after you park on it. On by
     *  default; off = static poster/logo only. */
    val gridPreview: Flow<Boolean> =
        context.settingsStore.data.map { it[gridPreviewKey] ?: true }

    suspend fun setGridPreview(on: Boolean) {
        context.settingsStore.edit { setGridPreview(it, on) }
    }

    // ── Last-played channel per account, stored as "streamId;tunedAtMs".
    internal fun lastLiveKey(accountId: String) =
        stringPreferencesKey("last_live_$accountId")

    /** (streamId, tunedAtMs) of the last-played channel, or null before any play. */
    suspend fun lastLive(accountId: String): Pair<String, Long>? {
        val raw = context.settingsStore.data.first()[lastLiveKey(accountId)] ?: return null
        val parts = raw.split(";")
        if (parts.size != 2) return null
        return parts[0] to (parts[1].toLongOrNull() ?: return null)
    }

    /** A null [streamId] forgets the last channel. */
    suspend fun setLastLive(accountId: String, streamId: String?, atMs: Long) {
        context.settingsStore.edit { setLastLive(it, accountId, streamId, atMs) }
    }

    // ── Recently watched channels per account, newest first. Re-tuning a channel moves
    //    it back to the front instead of duplicating it.
    internal fun recentLiveKey(accountId: String) =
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

    /** Replaces the list; an empty one removes it. */
    suspend fun setRecentLive(accountId: String, keys: List<String>) {
        context.settingsStore.edit { RecentLiveEdit(keys, this, accountId)(it) }
    }

    // ── Home seed per account: a hero count followed by the saved ids.
    private fun homeSeedKey(accountId: String) =
        stringPreferencesKey("home_seed_$accountId")

    /** The persisted seed and its heroes (as HomeSeed.encode writes it); empty if nothing
     *  valid is saved. */
    internal suspend fun homeSeed(accountId: String): HomeSeed.Saved {
        val raw = context.settingsStore.data.first()[homeSeedKey(accountId)].orEmpty()
        val parts = raw.split("\n").filter { it.isNotBlank() }
        val heroCount = parts.firstOrNull()?.takeIf { it.startsWith("hero=") }
            ?.removePrefix("hero=")?.toIntOrNull() ?: return HomeSeed.Saved(emptyList(), emptyList())
        val ids = HomeSeed.clean(parts.drop(1))
        return HomeSeed.Saved(ids.take(heroCount.coerceIn(0, ids.size)), ids)
    }

    suspend fun setHomeSeed(accountId: String, heroCount: Int, ids: List<String>) {
        require(heroCount >= 0) { "heroCount must be non-negative" }
        context.settingsStore.edit {
            it[homeSeedKey(accountId)] =
                (listOf("hero=$heroCount") + HomeSeed.clean(ids)).joinToString("\n")
        }
    }

    /** Stores a seed already encoded by HomeSeed.encode. */
    suspend fun setHomeSeed(accountId: String, encoded: String) {
        context.settingsStore.edit { setHomeSeed(it, accountId, encoded) }
    }

    // ── Last selected account. ──
    internal val lastAccountKey = stringPreferencesKey("last_account_id")
    val lastAccountId: Flow<String?> = context.settingsStore.data.map { it[lastAccountKey] }
    suspend fun setLastAccountId(id: String?) {
        context.settingsStore.edit { setLastAccountId(it, id) }
    }

    private val lastServerKey = stringPreferencesKey("last_server_url")
    /** The server of the last signed-in account, for the login form; "" before any. */
    val lastServerUrl: Flow<String> = context.settingsStore.data.map { it[lastServerKey].orEmpty() }

    /** After a sign-in: the account is resumed at the next start and its server fills the login
     *  form. Its label and password stay with the account in the repository's credential store. */
    suspend fun rememberAccount(account: Account, label: String, password: String) {
        context.settingsStore.edit {
            setLastAccountId(it, account.id)
            it[lastServerKey] = account.credentials.serverUrl.orEmpty()
        }
    }

    /** After a sign-out no account is resumed at the next start. */
    suspend fun logout() = setLastAccountId(null)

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
