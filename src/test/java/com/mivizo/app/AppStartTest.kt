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
        Prefs.introPlayed = true
        // The language was asked before (its prompt would take the first Back).
        val asked = { context: Context -> context.getSharedPreferences("sunset_boot", Context.MODE_PRIVATE).edit().putBoolean("language_asked", true).commit(); Unit }
        AppDriver.start(before = asked).use { app ->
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
}
