package com.mivizo.app

import android.view.KeyEvent.KEYCODE_BACK as BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER as OK
import android.view.KeyEvent.KEYCODE_DPAD_DOWN as DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT as LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT as RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP as UP
import android.view.KeyEvent.KEYCODE_MENU as MENU
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.media3.common.C
import androidx.compose.ui.semantics.getOrNull
import com.mivizo.core.WatchProgress
import com.mivizo.feature.catalog.QrLoginUi
import com.mivizo.feature.catalog.SunsetSection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// The TV jobs, from the TV start with the stand-ins (the provider on the preset server), driven by D-pad keys.
// The player's jobs have classes of their own: each test class runs in a process of its own (the app's process-wide state).

/** The texts of the focused item. */
private fun AppDriver.focused(): List<String> = nodes().filter { it.config.getOrNull(SemanticsProperties.Focused) == true }
    .flatMap { n -> (listOf(n) + n.children + n.children.flatMap { it.children }).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } } }

/**
 * Up from the section to its tab. On arrival the shell puts the focus into the section (the hero or a row,
 * whichever the home has drawn by then) or, when it has drawn none yet, on the tab.
 */
private fun AppDriver.toTabs() {
    waitUntil { focused().isNotEmpty() }
    repeat(3) { if ("Inicio" !in focused()) key(UP) }
    assertEquals(listOf("Inicio"), focused())
}


/** The home hero's synopsis (Verano del 59). */
private const val HERO_PLOT = "Tres hermanos pasan su último verano en el pueblo."

/**
 * Down from the tabs to the hero's Reproducir (the content returns to its last focused item: from a row below the
 * hero, Up), Right to Detalles: the movie's detail, with the focus on its Reproducir.
 */
private fun AppDriver.heroDetail() {
    toTabs()
    key(DOWN)
    if (focused() != listOf("Reproducir")) key(UP)
    assertEquals(listOf("Reproducir"), focused())
    keys(RIGHT, OK)
    assertTrue(waitUntil { has(HERO_PLOT) && focused() == listOf("Reproducir") })
}

/** The stream addresses the player's panels were prepared with. */
private fun AppDriver.uris() = model.coordinator.panels.value.map { it.request.uri.orEmpty() }


/** OK on an empty cell opens the channel picker; once it lists its channels, [then]. */
private fun AppDriver.pick(vararg then: Int) {
    key(OK)
    assertTrue(waitUntil { has("Elige qué ver en la nueva pantalla") && has("Canal 24 Noticias") })
    keys(*then)
}

/** The Multivista tab (after Peticiones and Buscar): the multiview player, its cells empty; OK on one adds a channel. */
private fun AppDriver.multiview() {
    toTabs()
    keys(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, OK)
    assertTrue(waitUntil { model.playerVisible.value && state.multiviewMode })
    // The player takes the focus once laid out (its hint is among the focused node's texts); its one request can come
    // before it is attached, leaving the focus on the tab: then Down moves it into the player, as one would.
    val inPlayer = { focused().any { it.startsWith("Mantén OK") } }
    if (!waitUntil(3_000, inPlayer)) key(DOWN)
    assertTrue("${focused()}", waitUntil(ready = inPlayer))
    // OK on the empty cell: the channel picker on the first category (Noticias); OK adds its channel.
    pick(OK)
    assertTrue("${focused()} ${texts()}", waitUntil { model.coordinator.panels.value.size == 1 })
    assertTrue(uris().single().startsWith("http://provider.example:8080/live/sol/ocaso-2024/101."))
}

/** Login, the top navigation, the live browser and the settings. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-w960dp-h540dp-land")
class TvJobsTest {
    @Test
    fun loginShowsTheQrCodeRefusesAWrongAccountAndAcceptsTheStandInsOne() {
        tvStart().use { app ->
            // Down to "Entrar con un código QR": the panel shows the link code the backend stand-in gave.
            app.keys(DOWN, DOWN, DOWN, OK)
            assertTrue("${app.state.qrLogin}", app.waitUntil { app.state.qrLogin?.status == QrLoginUi.Status.WAITING })
            val code = app.state.qrLogin!!.code
            assertTrue(code, code.isNotEmpty() && app.has(code) && app.has("Entra desde tu móvil"))
            app.screenshot("tv-login-qr")
            // Back closes the QR session; Up returns to the user row.
            app.key(BACK)
            assertNull(app.state.qrLogin)
            app.keys(UP, UP, UP)
            app.login(password = "ocaso")
            assertTrue(app.waitUntil { app.state.error != null && !app.state.loading })
            assertNull(app.state.account)
            assertTrue(app.has("Inicia sesión"))
            app.screenshot("tv-login-refused")
            // The password row again: erase the wrong password and write the right one.
            app.keys(UP, OK)
            app.write("-2024")
            assertTrue(app.waitUntil(20_000) { app.state.account != null && app.state.items.isNotEmpty() })
            assertEquals("sol", app.state.account!!.credentials.username)
            assertTrue(app.waitForText("Reproducir") && app.has("Películas"))
            assertTrue(app.xtream.requests.any { it.query["action"] == "get_live_streams" })
            app.screenshot("tv-login-home")
        }
    }


    @Test
    fun aFirstStartAsksTheLanguageByTheRemoteThenWelcomesThenTheLoginTakesTheKeys() {
        AppDriver.start(tv = true, port = 8080, before = { Prefs.introPlayed = false }).use { app ->
            // A key skips the intro; the language prompt has the focus over the login behind it.
            app.key(OK)
            assertTrue(app.waitUntil { app.has("Elige tu idioma") && app.focused() == listOf("Español") })
            // It keeps it, frame after frame, while the login behind asks for it.
            repeat(60) {
                app.idle(16)
                assertEquals(listOf("Español"), app.focused())
            }
            // Down reaches the other language, and OK picks it.
            app.key(DOWN)
            assertTrue(app.waitUntil { app.focused() == listOf("English") })
            app.key(OK)
            assertTrue(app.waitUntil { app.has("Te damos la bienvenida a Sunset") && !app.has("Elige tu idioma") })
            assertEquals("en", app.state.language)
            assertTrue(app.waitUntil { "Empezar" in app.focused() })
            app.key(OK)
            assertTrue(app.waitUntil { app.has("Inicia sesión") && !app.has("Te damos la bienvenida a Sunset") })
            app.login()
            assertTrue(app.waitUntil(20_000) { app.state.account?.credentials?.username == "sol" })
        }
    }

    @Test
    fun topNavigationMovesBetweenTheSections() {
        tvHome().use { app ->
            // Right along the tabs, OK opens one; the focus stays on the tab.
            app.toTabs()
            app.keys(RIGHT, OK)
            assertEquals(SunsetSection.LIVE, app.state.section)
            app.keys(RIGHT, RIGHT, OK)
            assertEquals(SunsetSection.MOVIES, app.state.section)
            assertTrue(app.waitForText("El faro"))
            app.screenshot("tv-nav-movies")
            app.keys(RIGHT, OK)
            assertEquals(SunsetSection.SERIES, app.state.section)
            assertTrue(app.waitForText("La costa"))
            app.keys(RIGHT, RIGHT, RIGHT, OK)
            assertEquals(SunsetSection.REQUESTS, app.state.section)
            assertTrue(app.waitForText("Busca una película o serie"))
            app.screenshot("tv-nav-requests")
            // After search and multiview, the last tab: settings.
            app.keys(RIGHT, RIGHT, RIGHT, OK)
            assertEquals(SunsetSection.SETTINGS, app.state.section)
            app.screenshot("tv-nav-settings")
            // The search tab opens the search over the section; Back closes it.
            app.keys(LEFT, LEFT, OK)
            assertTrue(app.waitForText("Todas"))
            app.screenshot("tv-nav-search")
            app.key(BACK)
            assertFalse(app.has("Todas"))
            assertTrue(app.has("Tu cuenta"))
            // Back from a tab goes home.
            app.key(BACK)
            assertEquals(SunsetSection.HOME, app.state.section)
        }
    }

    @Test
    fun homeShelvesLeaveOutAdultTitlesAndWhatTheContinueRowShows() {
        tvHome().use { app ->
            // Once the catalog's refresh has ended (its publishes re-read the stored progress).
            assertTrue(app.waitUntil(20_000) { !app.state.loading && !app.state.refreshing })
            // A title of the best rated begun: it goes to the continue row and leaves the shelf.
            val begun = app.state.items.first { it.title == "Marea alta" }
            app.model.saveProgress(WatchProgress(begun.key, 600_000, 5_400_000, System.currentTimeMillis()), true)
            assertTrue(app.waitUntil { app.state.continueItems.any { it.key == begun.key } })
            // A title watched an hour before follows it on the row.
            val earlier = app.state.items.first { it.title == "El faro" }
            app.model.saveProgress(WatchProgress(earlier.key, 600_000, 5_400_000, System.currentTimeMillis() - 3_600_000), true)
            assertTrue(app.waitUntil { app.state.continueItems.map { it.key } == listOf(begun.key, earlier.key) })
            // Down from the hero through the rows to the best-rated shelf (cards are described by their titles).
            repeat(4) { if (!app.has("Mejor valoradas")) app.key(DOWN) }
            assertTrue(app.waitUntil { app.has("Mejor valoradas") && app.has("Hielo fino") })
            assertTrue(app.has("Verano del 59") && app.has("Norte"))
            // The day's trend row (the begun title and El último tren) is too short to show: its other title stays here.
            assertTrue(app.has("El último tren") && !app.has("Lo más visto hoy"))
            // The begun title stands once (on the continue row); the adult title (rated 8.4) on no shelf.
            assertEquals(1, app.nodes().count { "Marea alta" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() })
            assertFalse(app.has("Noche privada"))
            app.screenshot("tv-home-shelves")
        }
    }

    @Test
    fun aNoticeTakesTheFocusSoOkClosesItAndTheNextFollows() {
        AppDriver.start(tv = true, port = 8080, pastFirstRun = true).use { app ->
            assertTrue(app.waitForText("Inicia sesión"))
            app.login("mar", "brisa-2025")
            // The provider's notice over the home once the home has drawn (and asked for the focus).
            assertTrue(app.waitUntil(20_000) { app.has("Mantenimiento") && app.has("Reproducir") })
            app.idle(1_000)
            app.screenshot("tv-notice")
            app.key(OK)
            // The next one, for this account.
            assertTrue(app.texts().toString(), app.waitForText("Renovación"))
            assertFalse(app.has("Mantenimiento"))
            app.key(OK)
            assertTrue(app.waitUntil { !app.has("Renovación") })
            assertFalse(app.model.playerVisible.value)
        }
    }

    @Test
    fun backFromAPlayerOpenedFromADetailReturnsToTheDetail() {
        tvHome().use { app ->
            app.heroDetail()
            // The player takes the focus when it opens (its chrome shows the title).
            app.key(OK)
            assertTrue(app.waitUntil { app.model.playerVisible.value && "Verano del 59" in app.focused() })
            // Back closes the player; the detail has the focus on Reproducir again; a second Back closes the detail.
            app.key(BACK)
            assertTrue(app.waitUntil { !app.model.playerVisible.value && app.focused() == listOf("Reproducir") })
            assertTrue(app.has(HERO_PLOT))
            app.key(BACK)
            assertTrue(app.waitUntil { !app.has(HERO_PLOT) })
        }
    }

    @Test
    fun backOneSecondAfterAPlayerOpensFromTheMoviesGridClosesThePlayerFirst() {
        tvHome().use { app ->
            // Películas (the fourth tab), Down past the categories to the grid's first poster, OK: its detail, with the focus on Reproducir.
            app.toTabs()
            app.keys(RIGHT, RIGHT, RIGHT, OK)
            assertTrue(app.waitUntil { app.state.section == SunsetSection.MOVIES && app.state.visibleItems.isNotEmpty() })
            app.idle(500)
            app.keys(DOWN, DOWN, OK)
            assertTrue(app.waitUntil { app.state.selectedDetails != null && app.focused() == listOf("Reproducir") })
            app.key(OK)
            assertTrue(app.waitUntil { app.model.playerVisible.value })
            app.idle(1_000)
            app.key(BACK)
            assertTrue(app.waitUntil { !app.model.playerVisible.value && app.focused() == listOf("Reproducir") })
            assertTrue(app.state.selectedDetails != null)
            app.key(BACK)
            assertTrue(app.waitUntil { app.state.selectedDetails == null })
            assertEquals(SunsetSection.MOVIES, app.state.section)
        }
    }

    @Test
    fun menuOnAComingEventSetsItsReminderAndOnAChannelMakesItAFavourite() {
        tvHome().use { app ->
            app.toTabs()
            // Down into the side panel, Right to the channels, Down to the first.
            app.keys(RIGHT, OK, DOWN, RIGHT, DOWN)
            assertTrue(app.waitForText("Ahora · Telediario matinal"))
            // Down the list to the stand-in's coming event: MENU sets its reminder, not the favourite.
            val event = app.state.items.first { "Valencia" in it.title }
            repeat(3) { if (app.focused().none { "Valencia" in it }) app.key(DOWN) }
            app.key(MENU)
            assertTrue(app.waitUntil { event.key in app.state.eventReminders })
            assertFalse(event.key in app.state.favorites)
            app.screenshot("tv-live-event-reminder")
            // Up to a plain channel: MENU makes it a favourite.
            app.key(UP)
            val channel = app.state.items.first { it.title == "Gol Directo" }
            assertTrue(app.focused().toString(), "Gol Directo" in app.focused())
            app.key(MENU)
            assertTrue(app.waitUntil { channel.key in app.state.favorites })
        }
    }

    @Test
    fun liveBrowserShowsTheChannelsWithTheirGuide() {
        tvHome().use { app ->
            app.toTabs()
            app.keys(RIGHT, OK, DOWN, DOWN)
            assertTrue(app.waitForText("Ahora · Telediario matinal"))
            assertTrue(app.has("Canal 24 Noticias") && app.has("Gol Directo"))
            assertTrue(app.xtream.requests.any { it.query["action"] == "get_short_epg" })
            // The focused channel's guide: now and next from the provider's short EPG.
            assertTrue(app.has("Guía de programación") && app.has("El tiempo") && app.has("Informe semanal"))
            app.screenshot("tv-live")
        }
    }

    @Test
    fun aSettingsTabChangesWhatItNames() {
        tvHome().use { app ->
            app.toTabs()
            // Ajustes is the last tab (Left from Home wraps? no: Right along the row).
            app.keys(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, OK)
            assertEquals(SunsetSection.SETTINGS, app.state.section)
            // Down into the tabs (Cuenta), Down to Reproducción: its page; OK goes to its first row, Texto grande.
            app.keys(DOWN, DOWN)
            app.key(OK)
            assertTrue(app.has("Texto grande") && app.has("Desactivado"))
            app.key(OK)
            assertTrue(app.waitUntil { app.state.largeText })
            assertTrue(app.waitForText("Activado"))
            app.screenshot("tv-settings-large-text")
        }
    }
}

/** Multiview: a second panel, up to the limit. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-w960dp-h540dp-land")
class TvMultiviewJobTest {
    @Test
    fun multiviewAddsASecondPanelUpToTheLimit() {
        tvHome().use { app ->
            app.multiview()
            // The first channel fills the top; Down to the next cell, OK: the picker; Right to Deportes, OK: Gol Directo.
            app.keys(DOWN)
            app.pick(RIGHT, OK)
            assertTrue(app.waitUntil { app.model.coordinator.panels.value.size == 2 })
            assertTrue(app.uris().any { it.startsWith("http://provider.example:8080/live/sol/ocaso-2024/102.") })
            app.screenshot("tv-multiview")
            // The account allows two screens: OK on the third cell is refused with the limit.
            app.keys(RIGHT, OK)
            assertTrue(app.waitForText("Máximo 2 pantallas a la vez"))
            assertEquals(2, app.model.coordinator.panels.value.size)
            app.screenshot("tv-multiview-limit")
        }
    }
}

/** The player's sleep timer and report menu. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-w960dp-h540dp-land")
class TvPlayerMenusJobTest {
    @Test
    fun sleepTimerAndReportMenuAct() {
        tvHome().use { app ->
            app.multiview()
            // The menu key on the channel's cell: the menu (layout, add, remove, only this, video, sleep, report, close).
            // (OK opens it too, unless the cell's stream failed: the stand-in's sample has no playable tracks, so
            // OK would retry it.)
            app.key(MENU)
            assertTrue(app.waitForText("Apagado automático"))
            app.screenshot("tv-player-menu")
            app.keys(DOWN, DOWN, DOWN, DOWN, DOWN, OK)
            // Off, then 15 minutes: the timer is set.
            app.keys(DOWN, OK)
            assertTrue(app.waitForText("Se apagará en 15 min"))
            app.screenshot("tv-player-sleep")
            app.key(MENU)
            app.keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, OK)
            assertTrue(app.waitForText("Elige el problema y presiona OK"))
            app.key(OK)
            assertTrue(app.waitForText("Reporte enviado. ¡Gracias!"))
            app.screenshot("tv-player-report")
        }
    }
}

/** A detail plays; the player's subtitles menu. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-w960dp-h540dp-land")
class TvPlayerTracksJobTest {
    @Test
    fun aDetailPlaysAndTheSubtitlesMenuChoosesTheLanguage() {
        tvHome().use { app ->
            // The hero's detail; its Reproducir plays the movie (the stand-in's sample: subtitles es and en).
            app.heroDetail()
            app.screenshot("tv-detail")
            app.key(OK)
            assertTrue(app.waitUntil { app.uris().singleOrNull()?.contains("/movie/") == true })
            // The player takes the focus (its chrome shows the title).
            assertTrue(app.waitUntil { "Verano del 59" in app.focused() })
            val player = { app.model.coordinator.panels.value.single().player }
            assertTrue(app.waitUntil { player().currentTracks.groups.count { it.type == C.TRACK_TYPE_TEXT } == 2 })
            // The menu opens on Subtítulos (one audio track offers no Audio choice); OK lists off, es and en; Down
            // twice to English, OK shows it and keeps its language.
            app.key(MENU)
            assertTrue(app.waitForText("Subtítulos"))
            app.key(OK)
            assertTrue(app.waitForText("Desactivados"))
            app.screenshot("tv-player-subtitles-menu")
            app.keys(DOWN, DOWN, OK)
            assertTrue(app.waitUntil { player().textLanguage() == "en" })
            assertEquals("en", com.mivizo.player.prefs?.getString("text_language", null))
            app.screenshot("tv-player-subtitles")
        }
    }
}

private fun androidx.media3.common.Player.textLanguage(): String? = currentTracks.groups
    .firstOrNull { it.type == C.TRACK_TYPE_TEXT && it.isSelected }?.getTrackFormat(0)?.language
