package com.mivizo.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.datastore.preferences.core.edit
import com.mivizo.core.ContentKind
import com.mivizo.feature.catalog.SunsetSection
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The phone's detail sheet, PIN dialog, settings, requests and report sheet, signed in to the
 * provider stand-in (the login itself is the login screen's test) and driven by their texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneScreensJobsTest {
    @Before
    fun newProcess() {
        Prefs.introPlayed = true
    }

    /** A first run past the language prompt, with no stored settings. */
    private val fresh = { context: Context ->
        context.getSharedPreferences("sunset_boot", Context.MODE_PRIVATE).edit().putBoolean("language_asked", true).commit()
        runBlocking { context.settingsStore.edit { it.clear() } }
        Unit
    }

    private fun AppDriver.model() = (activity as MainActivity).model

    private fun AppDriver.signIn() {
        model().login("Sunset", "sol", "ocaso-2024", xtream.baseUrl)
        check(waitUntil(30_000) { model().state.value.items.any { it.title == "El faro" } }) { "no catalog: ${texts()}" }
    }

    private fun AppDriver.open(title: String) {
        model().select(model().state.value.items.first { it.title == title })
    }

    /** Clicks the last node showing [text] (a dialog's button over a page showing the same words). */
    private fun AppDriver.clickLast(text: String) {
        var node: SemanticsNode? = nodes().last { n -> config(n).any { text in it } }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle(100)
    }

    private fun config(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Draws every window (the dialogs are windows of their own) into target/screens/[name]-N.png. */
    private fun AppDriver.shots(name: String) {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
        views.forEachIndexed { i, v ->
            val bmp = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            v.draw(Canvas(bmp))
            File("target/screens").mkdirs()
            File("target/screens/$name-$i.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Test
    fun aMoviesDetailShowsItsSynopsisAndPlayOpensThePlayerOnTheStream() {
        AppDriver.start(before = fresh).use { app ->
            app.signIn()
            app.open("El faro")
            assertTrue(app.texts().toString(), app.waitForText("Un farero descubre un barco"))
            app.shots("phone-detail-movie")
            app.click("Reproducir")
            assertTrue(app.waitUntil(20_000) { app.xtream.requests.any { "/movie/sol/ocaso-2024/201" in it.toString() } })
            assertTrue(app.model().playerVisible.value)
            app.screenshot("phone-player")
        }
    }

    @Test
    fun aSeriesDetailShowsItsSeasonsAndEpisodes() {
        AppDriver.start(before = fresh).use { app ->
            app.signIn()
            app.open("La costa")
            assertTrue(app.texts().toString(), app.waitForText("Temporada 2"))
            assertTrue(app.has("Marea baja"))
            assertFalse(app.has("Temporal"))
            // Another season lists its own episodes.
            app.click("Temporada 2")
            assertTrue(app.has("Temporal"))
            assertFalse(app.has("Marea baja"))
            app.shots("phone-detail-series")
        }
    }

    @Test
    fun aFavouriteAppearsUnderFavourites() {
        AppDriver.start(before = fresh).use { app ->
            app.signIn()
            app.open("El faro")
            assertTrue(app.waitForText("Agregar a favoritos"))
            app.click("Agregar a favoritos")
            assertTrue(app.waitForText("Quitar de favoritos"))
            app.model().dismissDetails()
            app.model().section(SunsetSection.FAVORITES)
            assertTrue(app.waitUntil { app.model().state.value.visibleItems.map { it.title } == listOf("El faro") })
            assertTrue(app.waitForText("El faro"))
            app.screenshot("phone-favourites")
        }
    }

    @Test
    fun theAdultSectionAsksForThePinAndOnlyTheRightOneUnlocks() {
        AppDriver.start(before = fresh).use { app ->
            app.signIn()
            // No PIN yet: the adult section asks to make one first.
            app.model().adultSection()
            assertTrue(app.waitForText("Crea tu PIN"))
            app.type("PIN", "2468")
            app.click("Aceptar")
            assertTrue(app.waitUntil { app.model().state.value.adultUnlocked })
            app.model().lockAgain()
            app.model().adultSection()
            assertTrue(app.waitForText("Escribe tu PIN"))
            app.type("PIN", "1111")
            app.click("Aceptar")
            assertTrue(app.waitForText("PIN incorrecto"))
            assertFalse(app.model().state.value.adultUnlocked)
            app.shots("phone-pin-wrong")
            app.type("PIN", "2468")
            app.click("Aceptar")
            assertTrue(app.waitUntil { app.model().state.value.adultUnlocked })
            assertNull(app.model().state.value.pinMode)
        }
    }

    @Test
    fun aSettingToggledStaysAfterARestart() {
        AppDriver.start(before = fresh).use { app ->
            app.signIn()
            app.model().section(SunsetSection.SETTINGS)
            assertTrue(app.waitForText("Sinopsis en español"))
            assertTrue(app.model().state.value.spanishSynopsis)
            app.click("Sinopsis en español")
            assertTrue(app.waitUntil { !app.model().state.value.spanishSynopsis })
            app.screenshot("phone-settings")
        }
        // A new start reads the stored settings.
        AppDriver.start(before = { c -> c.getSharedPreferences("sunset_boot", Context.MODE_PRIVATE).edit().putBoolean("language_asked", true).commit(); Unit }).use { app ->
            assertTrue(app.waitUntil(20_000) { !app.model().state.value.spanishSynopsis })
        }
    }

    @Test
    fun aTitleRequestIsSentToTheBackend() {
        AppDriver.start(before = fresh).use { app ->
            app.signIn()
            app.model().section(SunsetSection.REQUESTS)
            assertTrue(app.texts().toString(), app.waitForText("Lo más pedido", 20_000))
            app.type("Busca una película o serie", "Stranger")
            assertTrue(app.waitForText("Stranger Things", 20_000))
            app.click("Pedir")
            // Asked: the title now counts as requested and is among the user's own requests.
            assertTrue(app.waitUntil(20_000) { app.model().state.value.requests.mine.any { it.title == "Stranger Things" } })
            assertTrue(app.waitForText("Pedida"))
            app.screenshot("phone-requests")
        }
    }

    @Test
    fun theReportSheetSendsAReport() {
        AppDriver.start(before = fresh).use { app ->
            app.signIn()
            app.open("El faro")
            assertTrue(app.waitForText("Reportar un problema"))
            app.click("Reportar un problema")
            assertTrue(app.waitForText("Se corta"))
            app.click("Se corta")
            app.clickLast("Aceptar")
            assertTrue(app.waitForText("Reporte enviado"))
            app.shots("phone-report")
            // The report worker sends it to the backend stand-in, which keeps what it receives.
            val since = System.currentTimeMillis() - 60_000
            assertTrue(app.waitUntil(30_000) {
                File("target/backend/reporte").listFiles().orEmpty().filter { it.lastModified() >= since }
                    .any { f -> f.readText().let { "se_corta" in it && "MOVIE:201" in it } }
            })
        }
    }

    @Test
    fun logOutReturnsToTheLogin() {
        AppDriver.start(before = fresh).use { app ->
            app.signIn()
            app.model().section(SunsetSection.SETTINGS)
            assertTrue(app.waitForText("Cerrar sesión"))
            app.click("Cerrar sesión")
            assertTrue(app.waitForText("¿Cerrar sesión?"))
            app.clickLast("Cerrar sesión")
            assertTrue(app.waitUntil { app.model().state.value.account == null })
            assertTrue(app.waitForText("Entrar"))
            assertEquals(null, app.model().state.value.account)
        }
    }
}
