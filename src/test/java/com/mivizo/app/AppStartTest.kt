package com.mivizo.app

import android.content.Context
import com.mivizo.feature.catalog.SunsetSection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app starts as Android starts it: the first run's order, and what Back closes. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    // The intro flag lives for the process: each test starts as a new process would.
    @Before
    fun newProcess() {
        Prefs.introPlayed = false
    }

    @Test
    fun phoneFirstRunShowsTheIntroThenAsksTheLanguage() {
        AppDriver.start().use { app ->
            val boot = app.activity.getSharedPreferences("sunset_boot", Context.MODE_PRIVATE)
            // First run: the full intro (its video from the backend stand-in) over the brand.
            assertTrue(app.has("Sunset"))
            assertTrue((app.activity as MainActivity).fullIntro)
            app.screenshot("start-phone-intro")
            // A tap skips it; the full intro counts as seen, so the next start plays the short one.
            app.click("Sunset")
            val activity = app.activity as MainActivity
            assertTrue("intro ${activity.showIntro} ask ${activity.askLanguage} texts ${app.texts()}", app.waitForText("Elige tu idioma"))
            assertEquals(115, boot.getInt("intro_version", 0))
            assertTrue(Prefs.introPlayed)
            app.screenshot("start-phone-language")
            // The language is asked once: the pick is stored and the prompt does not come back.
            app.click("English")
            assertTrue(boot.getBoolean("language_asked", false))
            assertFalse(app.has("Elige tu idioma"))
            assertTrue(app.waitUntil { activity.model.state.value.language == "en" })
        }
    }

    @Test
    fun backClosesTheTopLayerFirstAndFinishesOnlyFromHome() {
        // The language was asked before (its prompt would take the first Back).
        AppDriver.start(pastFirstRun = true).use { app ->
            val activity = app.activity as MainActivity
            val model = activity.model
            app.idle(100)
            model.section(SunsetSection.MOVIES)
            model.query("abc")
            app.back()
            // The search query goes first, then the section, then the app.
            assertEquals("", model.state.value.query)
            assertEquals(SunsetSection.MOVIES, model.state.value.section)
            app.back()
            assertEquals(SunsetSection.HOME, model.state.value.section)
            assertFalse(activity.isFinishing)
            app.back()
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun tvFirstRunGoesIntroLanguageWelcomeThenTheTvLogin() {
        AppDriver.start(tv = true).use { app ->
            val activity = app.activity as MainActivity
            assertTrue(activity.isTv())
            app.click("Sunset")
            // On TV the language comes first, then the welcome (once), then the TV login.
            assertTrue(app.waitForText("Elige tu idioma"))
            app.click("Español")
            assertTrue(app.waitForText("Te damos la bienvenida a Sunset"))
            app.screenshot("start-tv-welcome")
            app.click("Empezar")
            assertTrue(activity.getSharedPreferences("sunset_boot", Context.MODE_PRIVATE).getBoolean("welcome_seen", false))
            assertFalse(app.has("Te damos la bienvenida a Sunset"))
            assertTrue(app.waitUntil { app.texts().isNotEmpty() })
            app.screenshot("start-tv-login")
            println("TV login texts: " + app.texts())
        }
    }

    @Test
    fun tvOffersAPinOnceAfterTheFirstSignInWithAdultChannels() {
        AppDriver.start(tv = true, pastFirstRun = true).use { app ->
            val activity = app.activity as MainActivity
            assertFalse(app.has("¿Proteges el contenido adulto con un PIN?"))
            // The stand-in's account has an adult category; the parental lock is on.
            activity.model.parentalLock(true)
            activity.model.login("", "sol", "ocaso-2024", app.xtream.baseUrl)
            assertTrue(app.waitForText("¿Proteges el contenido adulto con un PIN?"))
            app.screenshot("start-tv-pin-offer")
            app.click("Crear un PIN")
            // Accepting opens the PIN creation; the offer is not made again.
            assertEquals("create", activity.model.state.value.pinMode)
            assertTrue(activity.boot.getBoolean("pin_offered", false))
            assertFalse(activity.showPinOffer)
        }
    }
}
