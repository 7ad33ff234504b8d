package com.mivizo.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.mivizo.feature.catalog.SunsetSection
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The phone's jobs as a new user does them: the app started as Android starts it, signed in through
 * the login form at the preset server (the hosts file points it at the provider stand-in on 8080),
 * driven by what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneJobsTest {
    private fun start(newProcess: Boolean = true) =
        AppDriver.start(qualifiers = "w411dp-h891dp", port = 8080, newProcess = newProcess, pastFirstRun = true)

    private fun AppDriver.model() = (activity as MainActivity).model

    private fun AppDriver.fill(user: String, password: String) {
        check(waitForText("Entrar")) { "no login: ${texts()}" }
        type("Usuario", user)
        type("Contraseña", password)
        click("Entrar")
    }

    /** Signs in with a stand-in's account (sol) and closes the backend's [notices] for it as they come over the home. */
    private fun AppDriver.signIn(user: String = "sol", password: String = "ocaso-2024", vararg notices: String = arrayOf("Mantenimiento")) {
        fill(user, password)
        check(waitForText("El faro", 20_000)) { "no home rows: ${texts()}" }
        notices.forEach { if (waitForText(it, 3_000)) click("OK") }
    }

    /** Signs out from the settings. */
    private fun AppDriver.logOut() {
        go("Ajustes")
        scrollTo("Cerrar sesión")
        click("Cerrar sesión")
        clickLast("Cerrar sesión")
    }

    /** Opens a drawer entry. */
    private fun AppDriver.go(entry: String) = clickLast(entry)

    /** Clicks the last node showing or described by [text] (a dialog's button over a page showing the same words). */
    private fun AppDriver.clickLast(text: String) {
        var node: SemanticsNode? = nodes().last { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                text in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle(100)
    }

    /** Scrolls the topmost list that can go further down until [text] shows (a lazy list composes only what fits). */
    private fun AppDriver.scrollTo(text: String) {
        repeat(15) {
            if (has(text)) return
            val list = nodes().lastOrNull { n ->
                n.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange)?.let { it.value() < it.maxValue() } == true
            } ?: return
            list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 400f)
            idle(100)
        }
    }

    @Test
    fun loginRefusesEmptyAndWrongThenShowsTheCatalog() {
        start().use { app ->
            // The history's confirmation speaks the app's language too (its dialog is a window of its own).
            app.clickLast("Borrar historial")
            assertTrue(app.texts().toString(), app.waitForText("Se borrarán lo que viste"))
            app.clickLast("Cancelar")
            app.click("Entrar")
            assertTrue(app.texts().toString(), app.waitForText("Ingresa tu usuario y contraseña."))
            app.screenshot("phone-login-empty")
            app.fill("sol", "mal")
            assertTrue(app.texts().toString(), app.waitForText("Usuario o contraseña incorrectos.", 20_000))
            app.screenshot("phone-login-wrong")
            app.signIn()
            assertTrue(app.has("La costa"))
            app.screenshot("phone-home")
        }
    }

    @Test
    fun sectionsCategoryAndSearchNarrowTheRows() {
        start().use { app ->
            app.signIn()
            app.go("Películas")
            assertTrue(app.waitForText("Verano del 59"))
            assertFalse(app.has("La costa"))
            app.click("Clásicos")
            assertTrue(app.waitUntil { !app.has("El faro") })
            assertTrue(app.has("Verano del 59"))
            app.screenshot("phone-movies-category")
            app.go("Inicio")
            app.type("Películas, series y canales", "faro")
            assertTrue(app.waitUntil { app.has("El faro") && !app.has("Verano del 59") && !app.has("La costa") })
            app.screenshot("phone-search")
        }
    }

    @Test
    fun detailsShowSynopsisSeasonsAndPlayOpensThePlayer() {
        start().use { app ->
            app.signIn()
            app.click("La costa")
            assertTrue(app.texts().toString(), app.waitForText("Temporada 2"))
            assertTrue(app.has("Marea baja"))
            app.click("Temporada 2")
            assertTrue(app.waitUntil { app.has("Temporal") && !app.has("Marea baja") })
            app.screenshot("phone-detail-series")
            app.clickLast("Cerrar")
            app.click("El faro")
            assertTrue(app.texts().toString(), app.waitForText("Un farero descubre un barco"))
            app.screenshot("phone-detail-movie")
            app.click("Reproducir")
            assertTrue(app.waitUntil(20_000) { app.xtream.requests.any { it.path == "/movie/sol/ocaso-2024/201.mp4" } })
            assertTrue(app.model().playerVisible.value)
            // The detail stays over the player (its info view); Back closes it first.
            app.back()
            assertFalse(app.has("Un farero descubre un barco"))
            assertTrue(app.model().playerVisible.value)
            app.screenshot("phone-player")
        }
    }

    @Test
    fun liveListsTheChannelsAndATapPreviewsThenPlays() {
        start().use { app ->
            app.signIn()
            assertTrue(app.has("Deportes en vivo") && (app.has("PRÓXIMO") || app.has("EN VIVO")))
            // The sports row's "see all" opens the sports section.
            app.click("Ver todo")
            assertEquals(SunsetSection.SPORTS, app.model().state.value.section)
            app.go("En vivo")
            assertTrue(app.texts().toString(), app.waitForText("Canal 24 Noticias"))
            assertTrue(app.texts().toString(), app.has("Gol Directo") && app.has("Guía de canales") && !app.has("El faro"))
            // A tap previews the channel in the tile above (the stand-in gets its stream); a second tap on its row plays it.
            app.click("Canal 24 Noticias")
            assertTrue(app.waitUntil(20_000) { app.xtream.requests.any { it.path.startsWith("/live/sol/ocaso-2024/101.") } })
            assertTrue(app.model().state.value.previewItem?.title == "Canal 24 Noticias" && !app.model().playerVisible.value)
            app.screenshot("phone-live-preview")
            app.clickLast("Canal 24 Noticias")
            assertTrue(app.waitUntil { app.model().playerVisible.value })
            app.screenshot("phone-live-player")
        }
    }

    @Test
    fun thePreviewsGuideShowsTheChannelsNowAndNextAndItsTilePlaysItFullScreen() {
        start().use { app ->
            app.signIn()
            app.go("En vivo")
            assertTrue(app.texts().toString(), app.waitForText("Canal 24 Noticias"))
            // A channel previewed, then its guide: the channel's sheet with the provider's now and next.
            for ((channel, programs) in listOf("Canal 24 Noticias" to listOf("Telediario matinal", "El tiempo"), "Gol Directo" to listOf("Liga: Sevilla - Betis"))) {
                app.click(channel)
                assertTrue(app.waitUntil { app.model().state.value.previewItem?.title == channel })
                app.clickLast("Guía de programación")
                assertTrue(app.texts().toString(), app.waitUntil { app.model().state.value.selectedDetails?.item?.title == channel && programs.all(app::has) })
                app.screenshot("phone-live-guide")
                app.clickLast("Cerrar")
                assertTrue(app.waitUntil { app.model().state.value.selectedDetails == null })
            }
            // The tile plays the previewed channel full screen; Back returns to the list.
            app.click("Pantalla completa")
            assertTrue(app.waitUntil { app.model().playerVisible.value && app.model().coordinator.panels.value.any { it.request.title == "Gol Directo" } })
            app.back()
            assertTrue(app.waitUntil { !app.model().playerVisible.value && app.has("Canal 24 Noticias") })
        }
    }

    @Test
    fun aFavouriteAppearsUnderMyList() {
        start().use { app ->
            app.signIn()
            app.click("El faro")
            assertTrue(app.waitForText("Agregar a favoritos"))
            app.click("Agregar a favoritos")
            assertTrue(app.waitForText("Quitar de favoritos"))
            app.clickLast("Cerrar")
            app.go("Mi Lista")
            assertTrue(app.waitUntil { app.model().state.value.section == SunsetSection.FAVORITES && app.has("El faro") && !app.has("Verano del 59") })
            app.screenshot("phone-favourites")
        }
    }

    @Test
    fun theAdultSectionAsksForThePin() {
        start().use { app ->
            app.signIn()
            app.go("Ajustes")
            app.click("Activar control parental")
            app.go("Adultos (PIN)")
            assertTrue(app.texts().toString(), app.waitForText("Crea tu PIN"))
            app.type("PIN", "2468")
            app.clickLast("Aceptar")
            assertTrue(app.waitUntil { app.model().state.value.section == SunsetSection.ADULT })
            app.go("Ajustes")
            app.click("Bloquear ahora")
            app.go("Adultos (PIN)")
            assertTrue(app.waitForText("Escribe tu PIN"))
            app.type("PIN", "1111")
            app.clickLast("Aceptar")
            assertTrue(app.waitForText("PIN incorrecto"))
            app.screenshot("phone-pin-wrong")
            app.type("PIN", "2468")
            app.clickLast("Aceptar")
            assertTrue(app.waitUntil { app.model().state.value.section == SunsetSection.ADULT && !app.has("PIN incorrecto") })
            app.screenshot("phone-adult")
        }
    }

    @Test
    fun aSettingToggledStaysAfterARestart() {
        start().use { app ->
            app.signIn()
            app.go("Ajustes")
            assertTrue(app.waitForText("Sinopsis en español"))
            app.click("Sinopsis en español")
            assertTrue(app.waitUntil { !app.model().state.value.spanishSynopsis })
            app.screenshot("phone-settings")
        }
        // A new start resumes the stored login and reads the stored settings.
        start(newProcess = false).use { app ->
            assertTrue(app.texts().toString(), app.waitForText("Ajustes", 20_000))
            app.go("Ajustes")
            assertTrue(app.waitForText("Sinopsis en español"))
            assertFalse(app.model().state.value.spanishSynopsis)
            app.screenshot("phone-settings-restart")
        }
    }

    @Test
    fun aTitleRequestIsSent() {
        start().use { app ->
            app.signIn()
            app.go("Peticiones")
            assertTrue(app.texts().toString(), app.waitForText("Lo más pedido", 20_000))
            app.type("Busca una película o serie", "Stranger")
            assertTrue(app.waitForText("Stranger Things", 20_000))
            app.click("Pedir")
            // The backend takes it: the title comes back among the user's own requests, waiting.
            assertTrue(app.waitUntil(20_000) { app.model().state.value.requests.mine.any { it.title == "Stranger Things" } })
            app.click("Borrar")
            assertTrue(app.texts().toString(), app.waitForText("En espera"))
            assertTrue(app.has("Pedida"))
            app.screenshot("phone-requests")
        }
    }

    @Test
    fun theReportSheetSendsAReport() {
        start().use { app ->
            app.signIn()
            app.click("El faro")
            assertTrue(app.waitForText("Reproducir"))
            app.scrollTo("Reportar un problema")
            app.click("Reportar un problema")
            assertTrue(app.waitForText("Se corta"))
            app.click("Se corta")
            app.clickLast("Aceptar")
            assertTrue(app.waitForText("Reporte enviado"))
            app.screenshot("phone-report")
            // The report worker sends it to the backend stand-in, which keeps what it receives.
            val since = System.currentTimeMillis() - 60_000
            assertTrue(app.waitUntil(30_000) {
                File("target/backend/reporte").listFiles().orEmpty().filter { it.lastModified() >= since }
                    .any { f -> f.readText().let { "se_corta" in it && "MOVIE:201" in it } }
            })
        }
    }

    @Test
    fun demoAndLogOut() {
        start().use { app ->
            assertTrue(app.waitForText("Probar la demo"))
            app.click("Probar la demo")
            assertTrue(app.texts().toString(), app.waitForText("Big Buck Bunny", 20_000))
            app.screenshot("phone-demo")
            app.go("Ajustes")
            app.scrollTo("Cerrar sesión")
            app.click("Cerrar sesión")
            assertTrue(app.waitForText("¿Cerrar sesión?"))
            app.clickLast("Cerrar sesión")
            assertTrue(app.texts().toString(), app.waitForText("Entrar"))
            assertEquals(null, app.model().state.value.account)
            app.signIn()
            app.logOut()
            assertTrue(app.waitUntil { app.has("Entrar") && !app.has("El faro") })
            app.screenshot("phone-logged-out")
        }
    }

    @Test
    fun aSecondAccountShowsInTheLoginFormAndSettingsWithoutARestart() {
        start().use { app ->
            app.type("Nombre de la cuenta", "Casa")
            app.signIn()
            app.logOut()
            // The login form lists the account just saved.
            assertTrue(app.texts().toString(), app.waitUntil { app.has("Entrar") && app.has("Cuentas guardadas") })
            app.type("Nombre de la cuenta", "Playa")
            app.signIn("mar", "brisa-2025", "Mantenimiento", "Renovación")
            app.go("Ajustes")
            app.scrollTo("Cuentas guardadas")
            app.scrollTo("Casa")
            assertTrue(app.texts().toString(), app.has("Cuentas guardadas") && app.has("Casa") && app.has("Playa"))
            app.screenshot("phone-saved-accounts")
        }
    }

    @Test
    fun aResolvedRequestIsToldOnceByItsBanner() {
        start().use { app ->
            // The backend stand-in resolved one of this account's requests (El origen) an hour and a half ago.
            app.signIn("mar", "brisa-2025", "Mantenimiento", "Renovación")
            assertTrue(app.texts().toString(), app.waitForText("¡Ya llegó El origen!"))
            app.screenshot("phone-request-arrived")
            app.click("Más tarde")
            assertTrue(app.waitUntil { !app.has("¡Ya llegó El origen!") })
            // Told once: the next check leaves it unsaid.
            app.model().checkRequestArrivals()
            app.idle(2_000)
            assertFalse(app.has("¡Ya llegó El origen!"))
        }
    }

    @Test
    fun aSetEventReminderShowsItsBannerWhenTheEventStarts() {
        start().use { app ->
            app.signIn()
            // The stand-in's coming event (within two minutes) on the home's live-events row: its bell sets the reminder.
            app.scrollTo("Alarmas")
            app.click("Alarmas")
            val event = app.model().state.value.items.first { "Valencia" in it.title }
            assertTrue(app.waitUntil { event.key in app.model().state.value.eventReminders })
            assertTrue(app.waitUntil(200_000) { app.has(event.title) && app.model().state.value.reminderDue != null })
            app.screenshot("phone-reminder-due")
            // The banner is over the home's card of the same title.
            app.clickLast(event.title)
            assertTrue(app.waitUntil { app.model().state.value.reminderDue == null })
        }
    }
}
