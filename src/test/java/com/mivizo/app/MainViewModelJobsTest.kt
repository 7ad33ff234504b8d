/*
 * Drives MainViewModel through its public actions, as the UI would, and checks the resulting
 * SunsetUiState and the values persisted through LocalSettings and SunsetRepository. Before each
 * test the settings store is cleared and the player's prefs global is reset, so no test inherits
 * another's state. A model is then built through a ViewModelProvider factory with a real
 * repository and coordinator. Asynchronous results are awaited by idleUntil, which advances the
 * main looper while IO threads run. Teardown clears the ViewModelStore, drains the looper so
 * cancelled edits can end, and only then closes the stub.
 */
package com.mivizo.app

import android.app.Application
import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.data.provider.SunsetRepository
import com.mivizo.data.provider.favorites
import com.mivizo.feature.catalog.SunsetSection
import com.mivizo.feature.catalog.SunsetUiState
import com.mivizo.player.PlaybackCoordinator
import com.mivizo.player.appLanguage
import com.mivizo.player.prefs
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.xtream.XtreamStub

/** The UI jobs through MainViewModel, built as the app builds it, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainViewModelJobsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Started when the class is constructed, and JUnit constructs one instance per test, so each
     * test gets its own stub; its baseUrl is passed to login and prefixes every stream URI.
     */
    private val stub = XtreamStub.start()
    /**
     * Owning the store lets close() clear it, which ends the model and the jobs it started.
     */
    private val store = ViewModelStore()
    private lateinit var model: MainViewModel

    /**
     * A getter, not a stored value, so every read after idleUntil sees the latest state.
     */
    private val state: SunsetUiState get() = model.state.value

    @Before
    fun build() {
        BackendServer.ensure()
        // The settings store and the player's preferences global live as long as the process.
        runBlocking { app.settingsStore.edit { it.clear() } }
        // Reset because the global outlives the test, as the settings store does.
        prefs = null
        // The factory ignores modelClass and always builds MainViewModel, hence the unchecked
        // cast; it is only ever asked for that class here.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                MainViewModel(app, SunsetRepository(app), PlaybackCoordinator(app)) as T
        }
        // Building through ViewModelProvider ties the model to store, so store.clear() in close()
        // reaches it.
        model = ViewModelProvider(store, factory)[MainViewModel::class.java]
    }

    @After
    fun close() {
        store.clear()
        // The store's writes run their edits on the caller's dispatcher: the main looper lets the
        // cancelled ones end before the next test's application replaces it.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        stub.close()
    }

    /** Runs the main looper (and its clock) until the condition holds; IO work runs meanwhile. */
    private fun idleUntil(condition: () -> Boolean) {
        // A wall-clock deadline, because idleFor moves only the looper's clock: 20 s of real time,
        // however much looper time passes.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            // Throws IllegalStateException with the current state in its message, so a timeout
            // shows what was reached.
            check(System.currentTimeMillis() < end) { "condition not reached: $state" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The sleep gives IO threads real time, which idling the looper alone does not.
            Thread.sleep(5)
        }
    }

    private fun signIn(user: String = "sol", password: String = "ocaso-2024") {
        model.login("", user, password, stub.baseUrl)
        // Stops on either outcome: a wrong password sets error, so the loop ends even if loading
        // has not yet turned false.
        idleUntil { !state.loading || state.error != null }
    }

    /**
     * single throws when no item or more than one item has the title, so duplicate titles fail the
     * test.
     */
    private fun item(title: String): CatalogItem = state.items.single { it.title == title }

    @Test
    fun loginFillsTheCatalogAndIsRememberedForTheNextStart() {
        signIn()
        assertEquals("sol", state.account?.credentials?.username)
        assertEquals(
            listOf("101", "102", "103", "104", "201", "202", "203", "204", "205", "206", "207", "208", "301"),
            state.items.map { it.id },
        )
        // Maps ids to titles in that order, checking three items from three different kinds.
        assertEquals(listOf("Canal 24 Noticias", "El faro", "La costa"), listOf("101", "201", "301").map { id -> state.items.single { it.id == id }.title })
        // The LIVE filter still includes the adult category; only liveItems leaves its channel
        // out.
        assertEquals(listOf("Noticias", "Deportes", "Adultos XXX", "Fútbol"), state.categories.filter { it.kind == ContentKind.LIVE }.map { it.name })
        // liveItems fills after items, so a separate wait is needed.
        idleUntil { state.liveItems.isNotEmpty() }
        // The adult channel stays out of the live rows while the parental lock is on.
        assertEquals(listOf("101", "102", "104"), state.liveItems.map { it.id })
        // The persisted last account must match the signed-in one; a failed login must clear it,
        // as the next test checks.
        assertEquals(state.account?.id, runBlocking { LocalSettings(app).lastAccountId.first() })
    }

    @Test
    fun aWrongOrExpiredAccountReturnsToLoginWithItsErrorAndIsNotResumed() {
        // Seeded first so the failed login below has a stored id to clear.
        runBlocking { LocalSettings(app).setLastAccountId("earlier") }
        signIn(password = "wrong")
        assertNull(state.account)
        assertTrue(state.items.isEmpty())
        // In the app's language, Spanish until another is chosen.
        assertEquals("Usuario o contraseña incorrectos.", state.error)
        // Awaited because the clearing write is asynchronous.
        idleUntil { runBlocking { LocalSettings(app).lastAccountId.first() } == null }

        signIn("luna", "alba-2020")
        assertNull(state.account)
        assertEquals("Tu cuenta venció. Contacta a tu proveedor para renovarla.", state.error)
        // Blank credentials never reach the server.
        model.login("", " ", "x", null)
        assertEquals("Ingresa tu usuario y contraseña.", state.error)
    }

    @Test
    fun demoFillsTheDemoCatalog() {
        model.demo()
        idleUntil { !state.loading }
        assertTrue(state.isDemo)
        assertNull(state.account)
        // Keys join the kind and the id, e.g. MOVIE and demo-bbb give MOVIE:demo-bbb.
        assertEquals(listOf("MOVIE:demo-bbb", "MOVIE:demo-sintel"), state.items.map { it.key })
        assertEquals(listOf("Blender Open Movies"), state.categories.map { it.name })
    }

    @Test
    fun sectionCategoryAndQueryFilterTheRows() {
        signIn()
        model.section(SunsetSection.MOVIES)
        idleUntil { state.visibleSection == SunsetSection.MOVIES }
        assertEquals(
            listOf("El faro", "Verano del 59", "Marea alta", "El último tren", "Ciudad de sal", "Norte", "Hielo fino"),
            state.visibleItems.map { it.title },
        )

        model.category("11")
        idleUntil { state.visibleCategoryId == "11" }
        assertEquals(listOf("Verano del 59"), state.visibleItems.map { it.title })

        // Both changes are made before one wait, whose condition needs the cleared category and
        // exactly one item matching the query.
        model.category(null)
        model.query("faro")
        idleUntil { state.visibleCategoryId == null && state.visibleItems.size == 1 }
        assertEquals("El faro", state.visibleItems.single().title)
    }

    @Test
    fun selectLoadsTheDetailsOfASeries() {
        signIn()
        val series = item("La costa")
        model.select(series)
        // Checked with no wait: select sets detailsLoading before the fetch runs.
        assertTrue(state.detailsLoading)
        idleUntil { !state.detailsLoading }
        assertEquals(series.key, state.selectedDetails?.item?.key)
        assertTrue(state.selectedDetails!!.episodes.isNotEmpty())
        model.dismissDetails()
        assertNull(state.selectedDetails)
    }

    @Test
    fun playHandsTheStreamToTheCoordinatorAndRemembersTheChannel() {
        signIn()
        val channel = item("Canal 24 Noticias")
        model.play(channel)
        // Both are awaited, because the panel and lastLiveKey can be set at different times.
        idleUntil { model.coordinator.panels.value.isNotEmpty() && state.lastLiveKey != null }
        val request = model.coordinator.panels.value.single().request
        assertEquals(channel.key, request.key)
        // The URI is baseUrl plus live, user, password and the stream id with .ts.
        assertEquals(stub.baseUrl + "live/sol/ocaso-2024/101.ts", request.uri)
        assertTrue(model.playerVisible.value)
        assertEquals(channel.key, state.lastLiveKey)
        // lastLive returns a pair whose first element is the channel key; its write lands after
        // the state change.
        idleUntil { runBlocking { LocalSettings(app).lastLive(state.account!!.id) }?.first == channel.key }

        model.stopPlayback()
        assertTrue(model.coordinator.panels.value.isEmpty())
        assertFalse(model.playerVisible.value)
    }

    @Test
    fun aFavouriteIsStoredForTheAccount() {
        signIn()
        val movie = item("El faro")
        // favorite toggles: the second call on the same item removes it.
        model.favorite(movie)
        idleUntil { movie.key in state.favorites }
        // A fresh SunsetRepository reads storage, so this proves persistence, not just the
        // in-memory state.
        assertEquals(setOf(movie.key), runBlocking { SunsetRepository(app).favorites(state.account!!.id) })
        model.favorite(movie)
        idleUntil { state.favorites.isEmpty() }
    }

    @Test
    fun theAdultSectionOpensWithTheRightPinOnly() {
        signIn()
        model.changePin()
        // With no PIN stored yet, changePin opens create mode.
        assertEquals("create", state.pinMode)
        model.pin("12a4")
        // A PIN with a letter is refused at once, with no wait.
        assertTrue(state.pinError)
        model.pin("1234")
        idleUntil { state.hasPin && state.pinMode == null }
        model.parentalLock(true)
        idleUntil { runBlocking { LocalSettings(app).parentalLock.first() } }

        model.adultSection()
        // With the lock on, adultSection asks for the PIN instead of switching section.
        assertEquals("unlock", state.pinMode)
        model.pin("9999")
        idleUntil { state.pinError }
        // A wrong PIN leaves the section unchanged.
        assertEquals(SunsetSection.HOME, state.section)
        model.pin("1234")
        idleUntil { state.section == SunsetSection.ADULT }
        assertTrue(state.adultUnlocked)

        // Turning the lock off asks for the PIN first.
        model.parentalLock(false)
        assertEquals("disable", state.pinMode)
    }

    @Test
    fun settingsAndLanguageChangeTheStateAndPersist() {
        model.hideScores(true)
        model.largeText(true)
        // The state changes synchronously; only the writes checked next are awaited.
        assertTrue(state.hideScores && state.largeText)
        idleUntil { runBlocking { LocalSettings(app).hideScores.first() && LocalSettings(app).largeText.first() } }

        model.setLanguage("en")
        idleUntil { state.language == "en" && !state.spanishSynopsis }
        assertEquals("en", appLanguage)
        idleUntil { !runBlocking { LocalSettings(app).spanishSynopsis.first() } }
        // Any other tag is Spanish.
        model.setLanguage("pt")
        // Awaited because the state returns to es asynchronously after the change.
        idleUntil { state.language == "es" }
        assertEquals("es", appLanguage)
    }

    @Test
    fun aTitleRequestGoesToTheBackend() {
        signIn()
        // The search goes straight to the backend client; the !! fails the test on null, and
        // single needs exactly one result.
        val inception = runBlocking { RequestsClient().search("inception") }!!.single()
        model.requestTitle(inception)
        // Done when the key is marked asked and nothing is still sending.
        idleUntil { inception.key in state.requests.asked && state.requests.sending.isEmpty() }
        val mine = runBlocking { RequestsClient().mine(model.accountRequester()!!, null) }!!
        assertTrue(mine.any { it.key == inception.key })
        // The account's board now lists it as its own.
        idleUntil { state.requests.loaded }
        // The board loads separately from the send, hence the wait on loaded.
        assertTrue(state.requests.mine.any { it.key == inception.key })
    }
}
