/*
 * Writes values through LocalSettings and reads them back, checking defaults, per-account
 * separation, how input is normalised and how values are cleared. The store is shared by every
 * test in the process, so clearStore empties it first. Each test writes with a setter and reads
 * either a flow's first value or a suspend getter. The last test reads the same store through
 * Prefs, for the theme, and the boot preferences file, for the intro flag.
 */
package com.mivizo.app

import android.app.Application
import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.mivizo.core.Account
import com.mivizo.core.AccountInfo
import com.mivizo.core.ContentKind
import com.mivizo.core.ProviderCredentials
import com.mivizo.feature.catalog.EventReminder
import com.mivizo.feature.catalog.HomeSeed
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalSettingsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val settings = LocalSettings(app)

    // The store is one per process, so each test starts from an empty one.
    @Before
    fun clearStore() = runBlocking<Unit> { app.settingsStore.edit { it.clear() } }

    @Test
    fun eachToggleKeepsItsDefaultUntilSetThenReadsBack() = runBlocking {
        // Each triple holds the reading flow, its setter and the expected default. The list index
        // is what failure messages show as "toggle i".
        val toggles: List<Triple<Flow<Boolean>, suspend (Boolean) -> Unit, Boolean>> = listOf(
            Triple(settings.parentalLock, settings::setParentalLock, false),
            Triple(settings.trailerPreviews, settings::setTrailerPreviews, true),
            Triple(settings.previewSound, settings::setPreviewSound, true),
            Triple(settings.hideScores, settings::setHideScores, false),
            Triple(settings.liveAutoPreview, settings::setLiveAutoPreview, true),
            Triple(settings.spanishSynopsis, settings::setSpanishSynopsis, true),
            Triple(settings.largeText, settings::setLargeText, false),
            Triple(settings.menuOpensOnFocus, settings::setMenuOpensOnFocus, false),
            Triple(settings.gridPreview, settings::setGridPreview, true),
        )
        toggles.forEachIndexed { i, (flow, _, default) -> assertEquals("toggle $i", default, flow.first()) }
        // Every toggle is flipped before any is read again, so a setter that wrote another
        // toggle's key would show up as a wrong value below.
        toggles.forEach { (_, set, default) -> set(!default) }
        toggles.forEachIndexed { i, (flow, _, default) -> assertEquals("toggle $i", !default, flow.first()) }
    }

    @Test
    fun languageTagIsStoredAsEnOrEs() = runBlocking {
        // Before any write, the language reads "es" and languageChosen is false.
        assertEquals("es", settings.language.first())
        assertFalse(settings.languageChosen())
        settings.setLanguage("en")
        assertEquals("en", settings.language.first())
        assertTrue(settings.languageChosen())
        // Only lowercase "en" is kept. "EN", "en-US" and "pt" each read back as "es", and the
        // input is used as the assertion message.
        for (other in listOf("EN", "en-US", "pt")) {
            settings.setLanguage(other)
            assertEquals(other, "es", settings.language.first())
        }
    }

    @Test
    fun pinHashIsSetAndCleared() = runBlocking {
        // No PIN reads as null, and setting null brings that back.
        assertNull(settings.pinHash.first())
        settings.setPinHash("5f0c")
        assertEquals("5f0c", settings.pinHash.first())
        settings.setPinHash(null)
        assertNull(settings.pinHash.first())
    }

    @Test
    fun lastAndRecentLiveReadBackPerAccountAndClear() = runBlocking {
        // lastLive returns the key with its time as a pair. The other account, a2, sees nothing.
        settings.setLastLive("a1", "LIVE:7", 1_700L)
        assertEquals("LIVE:7" to 1_700L, settings.lastLive("a1"))
        assertNull(settings.lastLive("a2"))
        settings.setRecentLive("a1", listOf("LIVE:1", "LIVE:2"))
        assertEquals(listOf("LIVE:1", "LIVE:2"), settings.recentLive("a1"))
        // Re-tuning moves a channel to the front; the list keeps the 20 newest.
        settings.pushRecentLive("a1", "LIVE:2")
        assertEquals(listOf("LIVE:2", "LIVE:1"), settings.recentLive("a1"))
        (3..30).forEach { settings.pushRecentLive("a1", "LIVE:$it") }
        // Pushing LIVE:3 to LIVE:30 onto [LIVE:2, LIVE:1] leaves the 20 newest, LIVE:30 down to
        // LIVE:11, newest first. So 1 through 10 drop out.
        assertEquals((30 downTo 11).map { "LIVE:$it" }, settings.recentLive("a1"))
        // Clearing the history (ClearHistory.kt) forgets both.
        settings.setLastLive("a1", null, 0L)
        settings.setRecentLive("a1", emptyList())
        // A null key with time 0 reads back as null, and an empty list reads back empty.
        assertNull(settings.lastLive("a1"))
        assertEquals(emptyList<String>(), settings.recentLive("a1"))
    }

    @Test
    fun homeSeedReadsBackWhatHomeSeedEncodeWrote() = runBlocking {
        // An account with no seed reads as two empty lists.
        assertEquals(HomeSeed.Saved(emptyList(), emptyList()), settings.homeSeed("a1"))
        settings.setHomeSeed("a1", HomeSeed.encode(listOf("MOVIE:1", "MOVIE:2"), listOf("MOVIE:2", "SERIES:3")))
        val saved = settings.homeSeed("a1")
        // The keys read back as the hero keys followed by the other keys, without repeats. MOVIE:2
        // is in both lists but appears once, giving [MOVIE:1, MOVIE:2, SERIES:3].
        assertEquals(HomeSeed.Saved(listOf("MOVIE:1", "MOVIE:2"), listOf("MOVIE:1", "MOVIE:2", "SERIES:3")), saved)
        // Re-encoding what was read gives the stored text, so an unchanged Home is not saved twice.
        assertEquals(HomeSeed.encode(listOf("MOVIE:1", "MOVIE:2"), listOf("MOVIE:2", "SERIES:3")), HomeSeed.encode(saved.hero, saved.keys))
        // With this overload, the count 1 makes LIVE:9 the only hero, while both keys are kept.
        settings.setHomeSeed("a2", 1, listOf("LIVE:9", "LIVE:8"))
        assertEquals(HomeSeed.Saved(listOf("LIVE:9"), listOf("LIVE:9", "LIVE:8")), settings.homeSeed("a2"))
    }

    @Test
    fun catalogRefreshStampsAreKeptPerKind() = runBlocking {
        settings.markCatalogRefreshed("a1", ContentKind.SERIES, 300L)
        settings.markCatalogRefreshed("a1", ContentKind.LIVE, 100L)
        settings.markCatalogRefreshed("a1", ContentKind.LIVE, 200L)
        // A later mark for the same kind replaces the earlier one, so LIVE ends at 200, not 100.
        // Stamps are per account, so a2 has none.
        assertEquals(mapOf(ContentKind.LIVE to 200L, ContentKind.SERIES to 300L), settings.catalogRefreshed("a1"))
        assertEquals(emptyMap<ContentKind, Long>(), settings.catalogRefreshed("a2"))
    }

    @Test
    fun eventRemindersAreSavedAndReadBack() = runBlocking {
        // The match title contains a tab, the character that separates fields in the raw text
        // written below, and it still reads back unchanged.
        val match = EventReminder("LIVE:5", "Final\tA vs B", 1_000L)
        val race = EventReminder("LIVE:6", "GP", 2_000L)
        settings.saveEventReminders(mapOf(match.key to match))
        assertEquals(mapOf(match.key to match), settings.eventReminders.first())
        // The toggle path (MainViewModelActions2) writes inside settings.edit.
        settings.edit { it.saveEventReminders(mapOf(match.key to match, race.key to race)) }
        assertEquals(mapOf(match.key to match, race.key to race), settings.eventReminders.first())
        // Lines that do not parse are skipped.
        settings.edit { setEventReminders(it, "junk\nLIVE:7\tsoon\tX\nLIVE:6\t2000\tGP") }
        // "junk" has no fields and "soon" is not a number, so only LIVE:6 at 2000 survives. The
        // write replaces the whole map, so the match is gone too.
        assertEquals(mapOf(race.key to race), settings.eventReminders.first())
    }

    @Test
    fun signedInAccountIsResumedUntilLogout() = runBlocking {
        val account = Account(
            "id1", "Casa", ProviderCredentials("http://iptv.example:8080/", "u", "p"),
            AccountInfo("Active", null, 1, 0, listOf("ts"), null),
        )
        // The server address defaults to an empty string.
        assertEquals("", settings.lastServerUrl.first())
        settings.rememberAccount(account, "Casa", "p")
        assertEquals("id1", settings.lastAccountId.first())
        assertEquals("http://iptv.example:8080/", settings.lastServerUrl.first())
        settings.logout()
        assertNull(settings.lastAccountId.first())
        // logout forgets the account id but keeps the server address.
        assertEquals("http://iptv.example:8080/", settings.lastServerUrl.first())
    }

    @Test
    fun themeChoiceFlowsToPrefsAndTheIntroFlagComesFromTheBootStore() = runBlocking {
        val prefs = Prefs(app)
        // The theme defaults to SYSTEM. Writing "DARK" straight into the store under the key
        // "theme" reads back as DARK.
        assertEquals(Prefs.ThemeChoice.SYSTEM, prefs.themeFlow.first())
        app.settingsStore.edit { it[stringPreferencesKey("theme")] = "DARK" }
        assertEquals(Prefs.ThemeChoice.DARK, prefs.themeFlow.first())
        Prefs.introPlayed = false
        app.getSharedPreferences("sunset_boot", Context.MODE_PRIVATE).edit().putBoolean("introPlayed", true).commit()
        // Constructing Prefs copies introPlayed from the boot preferences into the process-wide
        // flag. The flag is reset afterwards so later tests start unplayed.
        Prefs(app)
        assertTrue(Prefs.introPlayed)
        Prefs.introPlayed = false
    }
}
