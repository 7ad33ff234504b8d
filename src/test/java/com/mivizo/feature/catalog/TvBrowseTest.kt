package com.mivizo.feature.catalog

import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.mivizo.app.AppDriver
import com.mivizo.app.MainViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The TV browsing screens, started as Android starts the app on a television and signed in to
 * the provider stand-in: the home rows, the live browser with its guide, the movies grid and the
 * search, each moved to with the top navigation and the D-pad.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-w960dp-h540dp-land")
class TvBrowseTest {
    /** Starts the TV app and signs in with the stand-in's account (the login form's own call). */
    private fun signedIn(): AppDriver {
        val app = AppDriver.start(tv = true)
        val model = ViewModelProvider(app.activity as ComponentActivity)[MainViewModel::class.java]
        model.login("Sunset", "sol", "ocaso-2024", app.xtream.baseUrl)
        return app
        }
    }

    @Test
    fun homeShowsTheCatalogRows() {
        signedIn().use { app ->
            // The shelves of the stand-in's catalog: its premiere and its series.
            assertTrue(app.texts().toString(), app.waitUntil(30_000) { app.has("La costa") })
            assertTrue(app.texts().toString(), app.waitUntil(10_000) { app.has("El faro") })
            app.screenshot("tv-home")
        }
    }

    @Test
    fun liveBrowserShowsChannelsWithTheirGuide() {
        signedIn().use { app ->
            assertTrue(app.texts().toString(), app.waitUntil(30_000) { app.has("La costa") })
            app.click("En vivo")
            assertTrue(app.texts().toString(), app.waitForText("Canal 24 Noticias", 20_000))
            // The guide of the channel shown in the panel: what is on now.
            assertTrue(app.texts().toString(), app.waitForText("Telediario matinal", 20_000))
            app.key(KeyEvent.KEYCODE_DPAD_DOWN)
            app.idle(500)
            app.screenshot("tv-live")
        }
    }

    @Test
    fun moviesAndSeriesGridsShowTheCatalog() {
        signedIn().use { app ->
            assertTrue(app.texts().toString(), app.waitUntil(30_000) { app.has("La costa") })
            app.click("Películas")
            assertTrue(app.texts().toString(), app.waitUntil(20_000) { app.has("El faro") })
            app.screenshot("tv-movies")
            app.click("Series")
            assertTrue(app.texts().toString(), app.waitUntil(20_000) { app.has("La costa") })
        }
    }

    @Test
    fun searchFindsATitle() {
        signedIn().use { app ->
            assertTrue(app.texts().toString(), app.waitUntil(30_000) { app.has("La costa") })
            // The top navigation's search entry opens the search overlay over the home.
            app.click("Películas, series y canales")
            app.type("Películas, series y canales", "faro")
            assertTrue(app.texts().toString(), app.waitForText("Resultados de búsqueda", 10_000))
            assertTrue(app.texts().toString(), app.waitUntil(10_000) { app.has("El faro") })
            app.screenshot("tv-search")
        }
    }
}
