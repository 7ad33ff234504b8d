/*
 * Exercises SunsetRepository's login, account storage, catalog caching, details, EPG, favorites,
 * progress and playback jobs in a Robolectric application context, against an XtreamStub server
 * that records the requests it receives. JUnit makes a new instance for each test, so each test
 * gets its own server and repository from the field initializers, and stop() closes that server
 * afterwards. Most tests call signIn() first and pass the returned Account to the provider-package
 * extension functions. failure() turns an expected ProviderFailure into a value the test can
 * check. Some tests build a second SunsetRepository on the same context to check what the first
 * one stored.
 */
package com.mivizo.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.mivizo.core.Account
import com.mivizo.core.AccountInfo
import com.mivizo.core.CatalogItem
import com.mivizo.core.CatalogRefresh
import com.mivizo.core.ContentKind
import com.mivizo.core.ProviderCredentials
import com.mivizo.core.ProviderFailure
import com.mivizo.core.WatchProgress
import com.mivizo.data.provider.SunsetRepository
import com.mivizo.data.provider.catalog
import com.mivizo.data.provider.details
import com.mivizo.data.provider.epg
import com.mivizo.data.provider.favorites
import com.mivizo.data.provider.login
import com.mivizo.data.provider.progress
import com.mivizo.data.provider.progressIndex
import com.mivizo.data.provider.quickCatalog
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.xtream.XtreamStub

/** The data jobs through SunsetRepository, built as the app builds it, against the Xtream stand-in. */
@RunWith(RobolectricTestRunner::class)
class SunsetRepositoryJobsTest {
    /**
     * Storage built on this context outlives a single SunsetRepository, which lets the account and
     * offline-catalog tests read back through a fresh instance.
     */
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Its baseUrl feeds every login, and its requests list shows what actually reached the server.
     */
    private val stub = XtreamStub.start()
    private val repository = SunsetRepository(context)

    @After
    fun stop() = stub.close()

    /**
     * Uses the credentials the server accepts and returns the Account; in most tests this is the
     * first request made.
     */
    private suspend fun signIn() = repository.login(ProviderCredentials(stub.baseUrl, "sol", "ocaso-2024"))

    /**
     * Returns the ProviderFailure that block throws. Any other exception, including the
     * AssertionError raised when block returns normally, escapes the catch and fails the test.
     */
    private suspend fun <T> failure(block: suspend () -> T): ProviderFailure =
        try {
            block()
            // AssertionError is not a ProviderFailure, so the catch below never swallows it.
            throw AssertionError("no failure")
        } catch (error: ProviderFailure) {
            error
        }

    /**
     * Only id, kind and extension matter to these tests; title and category are empty. The mp4
     * default is what the movie playback URL ends with (201 gives .../201.mp4).
     */
    private fun item(id: String, kind: ContentKind, extension: String = "mp4") = CatalogItem(id, "", kind, "", null, extension = extension)

    @Test
    fun loginIsAccepted() = runBlocking {
        val account = signIn()
        assertEquals("SUNSET", account.label)
        assertEquals(2, account.info.maxConnections)
        assertEquals(4102444800L, account.info.expiresAtSeconds)
        assertEquals(listOf("m3u8", "ts"), account.info.outputFormats)
        assertEquals("Europe/Madrid", account.info.serverTimezone)
        // Login made exactly one request, and it carried the app's user agent.
        assertEquals(listOf("SUNSET/1.0 Android"), stub.requests.map { it.userAgent })
    }

    @Test
    fun wrongPasswordIsUnauthorized() = runBlocking {
        // The four-argument form takes user, password and server URL, then an empty string; a
        // rejected password surfaces as Unauthorized.
        assertTrue(failure { repository.login("sol", "wrong", stub.baseUrl, "") } is ProviderFailure.Unauthorized)
    }

    @Test
    fun expiredAccountIsRefused() = runBlocking {
        assertTrue(failure { repository.login("luna", "alba-2020", stub.baseUrl, "") } is ProviderFailure.Expired)
        // A refused login must leave no saved account behind.
        assertTrue(repository.savedAccounts().isEmpty())
    }

    @Test
    fun blankFieldsAndBadServersAreRefusedBeforeAnyRequest() = runBlocking {
        assertTrue(failure { repository.login(" ", "ocaso-2024", stub.baseUrl, "") } is ProviderFailure.Unauthorized)
        assertTrue(failure { repository.login("sol", "", stub.baseUrl, "") } is ProviderFailure.Unauthorized)
        assertTrue(failure { repository.login("sol", "x", "ftp://127.0.0.1", "") } is ProviderFailure.InvalidServer)
        // All three inputs are rejected locally: a blank user, an empty password and an ftp server
        // URL each fail with no request recorded.
        assertTrue(stub.requests.isEmpty())
    }

    @Test
    fun accountIsSavedListedAndRemoved() = runBlocking {
        val account = signIn()
        // A second login with the same credentials and a label replaces the saved entry instead of
        // adding one. single() therefore succeeds, and the label becomes Casa.
        repository.login(ProviderCredentials(stub.baseUrl, "sol", "ocaso-2024"), "Casa")
        val saved = repository.savedAccounts().single()
        assertEquals(account.id, saved.id)
        assertEquals("Casa", saved.label)
        assertEquals("ocaso-2024", saved.credentials.password)
        repository.toggleFavorite(account, item("201", ContentKind.MOVIE))
        repository.removeAccount(account)
        // A fresh instance reads persisted accounts, so removal has to reach storage. The favorite
        // added just before must also be gone.
        assertTrue(SunsetRepository(context).savedAccounts().isEmpty())
        assertTrue(repository.favorites(account.id).isEmpty())
    }

    @Test
    fun catalogIsStoredAndReadBackWhenTheServerIsDown() = runBlocking {
        val account = signIn()
        val published = mutableListOf<ContentKind>()
        // The callback gets each kind as it is published, and the list must equal
        // CatalogRefresh.ORDER exactly, one entry per kind and in that order.
        val snapshot = repository.catalog(account, CatalogRefresh.ORDER) { kind, _ -> published += kind }
        assertEquals(CatalogRefresh.ORDER, published)
        // Live ids (1xx) come first, then movies (2xx), then the series (301).
        assertEquals(listOf("101", "102", "103", "104", "201", "202", "203", "204", "205", "206", "207", "208", "301"), snapshot.items.map { it.id })
        assertEquals(9, snapshot.categories.size)
        // With the server closed, a new repository has to fall back to the stored catalog and
        // report that through lastCatalogFromCache.
        stub.close()
        val offline = SunsetRepository(context)
        val cached = offline.catalog(account, CatalogRefresh.ORDER) { _, _ -> }
        assertTrue(offline.lastCatalogFromCache)
        assertEquals(snapshot.items, cached.items)
        // Categories are compared as sets, so their order after a cache reload does not matter.
        assertEquals(snapshot.categories.toSet(), cached.categories.toSet())
        // The quick cover at start: the saved home keys plus every live channel.
        assertEquals(listOf("101", "102", "103", "104", "201"), offline.quickCatalog(account, listOf("MOVIE:201", "LIVE:102"))!!.items.map { it.id })
    }

    @Test
    fun detailsOfAMovieAndOfASeries() = runBlocking {
        val account = signIn()
        val movie = repository.details(account, item("201", ContentKind.MOVIE)).item
        assertEquals(listOf("Ana Ruiz", "Pedro Gil"), movie.cast)
        assertEquals(5820L, movie.durationSeconds)
        assertEquals("https://www.youtube.com/watch?v=aqz-KE-bpKQ", movie.trailerUrl)
        val series = repository.details(account, item("301", ContentKind.SERIES))
        // Episodes come sorted by season, then by number.
        assertEquals(listOf(1 to 1, 1 to 2, 2 to 1), series.episodes.map { it.season to it.number })
        // Episode keys take the EPISODE: prefix plus the episode id; 3012 is the second entry,
        // season 1 episode 2.
        assertEquals("EPISODE:3012", series.episodes[1].item.key)
        // The player queues the stored episodes of a series.
        assertEquals(series.episodes, repository.storedEpisodes(account, "SERIES:301"))
    }

    @Test
    fun shortEpgIsDecoded() = runBlocking {
        val account = signIn()
        // Live items are built with the ts extension here, as the server lists them.
        val guide = repository.epg(account, item("101", ContentKind.LIVE, "ts"))
        assertEquals(listOf("Telediario matinal", "El tiempo", "Informe semanal"), guide.map { it.title })
        assertEquals("Noticias de la mañana", guide[0].description)
        val now = System.currentTimeMillis() / 1000
        // The first guide entry must be the programme airing now: start ≤ now < end, both in epoch
        // seconds.
        assertTrue(guide[0].startSeconds!! <= now && now < guide[0].endSeconds!!)
    }

    @Test
    fun favouriteTogglesTwice() = runBlocking {
        val account = signIn()
        val movie = item("201", ContentKind.MOVIE)
        repository.toggleFavorite(account, movie)
        assertEquals(setOf("MOVIE:201"), repository.favorites(account.id))
        // A second toggle of the same key removes it, which leaves the set empty.
        repository.toggleFavorite(account, movie)
        assertTrue(repository.favorites(account.id).isEmpty())
    }

    @Test
    fun progressIsSavedIndexedAndCleared() = runBlocking {
        val account = signIn()
        // Loading the series details first stores its episodes, and progressIndex needs them to
        // map EPISODE:3012 back to SERIES:301.
        repository.details(account, item("301", ContentKind.SERIES))
        repository.saveProgress(account.id, WatchProgress("EPISODE:3012", 60_000, 2_760_000, 1_000))
        // The negative position -500 is expected to come back as 0.
        repository.saveProgress(account.id, WatchProgress("MOVIE:201", -500, 5_820_000, 2_000))
        // Entries are ordered by their last field, newest first, so 2_000 (the movie) comes before
        // 1_000 (the episode).
        assertEquals(listOf(WatchProgress("MOVIE:201", 0, 5_820_000, 2_000), WatchProgress("EPISODE:3012", 60_000, 2_760_000, 1_000)), repository.progress(account.id))
        val index = repository.progressIndex(account)
        assertEquals("EPISODE:3012", index.series.getValue("SERIES:301").episode.item.key)
        assertEquals(mapOf("EPISODE:3012" to "SERIES:301"), index.episodeSeries)
        repository.clearHistory(account.id)
        assertTrue(repository.progress(account.id).isEmpty())
    }

    @Test
    fun playbackUrlForAnActiveAccountOnly() = runBlocking {
        val account = signIn()
        val request = repository.playback(account, item("201", ContentKind.MOVIE), 5_000)
        assertEquals("${stub.baseUrl}movie/sol/ocaso-2024/201.mp4", request.uri)
        // Fetches the returned URL; bytes 4–7 of an MP4 file are the ftyp box type, which proves
        // the server served the movie file.
        val body = OkHttpClient().newCall(Request.Builder().url(request.uri!!).build()).execute().use { it.body!!.bytes() }
        assertEquals("ftyp", String(body, 4, 4))
        // Live items get the ts extension in the URL even though item() defaulted this one to mp4.
        assertEquals("${stub.baseUrl}live/sol/ocaso-2024/101.ts", repository.playback(account, item("101", ContentKind.LIVE), 0).uri)
        // An expiry no later than the current second makes the copy count as lapsed, and playback
        // must refuse it with Expired.
        val lapsed = account.copy(info = account.info.copy(expiresAtSeconds = System.currentTimeMillis() / 1000))
        assertTrue(failure { repository.playback(lapsed, item("201", ContentKind.MOVIE), 0) } is ProviderFailure.Expired)
    }

    @Test
    fun demoCatalogPlaysItsOwnItemsOnly() = runBlocking {
        val demo = repository.demoCatalog()
        assertTrue(demo.isDemo)
        assertEquals(listOf("demo-bbb", "demo-sintel"), demo.items.map { it.id })
        // The demo account has no server URL and empty credentials, so anything that reached the
        // network would fail.
        val account = Account("demo", "Demo", ProviderCredentials(null, "", ""), AccountInfo(null, null, 4, null, emptyList(), null), Account.Kind.DEMO)
        val request = repository.playback(account, demo.items[1], -1)
        assertEquals(demo.items[1].demoUri, request.uri)
        // A start position of -1 comes back as 0.
        assertEquals(0L, request.startPositionMs)
        // A catalog item outside the demo set is NotFound for a demo account.
        assertTrue(failure { repository.playback(account, item("201", ContentKind.MOVIE), 0) } is ProviderFailure.NotFound)
        // No demo call may have reached the server.
        if (stub.requests.isNotEmpty()) fail("the demo reached the provider")
    }
}
