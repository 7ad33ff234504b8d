/*
 * Drives the TV layout under Robolectric, in Spanish at 960×540 dp landscape, only through D-pad
 * key events from the signed-in home screen. It opens the Películas section, moves focus down into
 * the poster grid and reads which item holds focus from the Compose semantics tree. It then opens
 * that item's detail with OK and starts playback with a second OK. Steps wait on the app's state
 * or on screen text, and screenshots record the grid, the detail and the player.
 */
package com.mivizo.feature.catalog

import android.app.Application
import com.mivizo.app.LocalSettings
import kotlinx.coroutines.runBlocking
import android.view.KeyEvent.KEYCODE_DPAD_CENTER as OK
import android.view.KeyEvent.KEYCODE_DPAD_DOWN as DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT as LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT as RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP as UP
import com.mivizo.app.AppDriver
import com.mivizo.app.MainActivity
import com.mivizo.app.model
import com.mivizo.app.state
import com.mivizo.app.tvHome
import com.mivizo.core.ContentKind
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Signed in by D-pad, on home, with the grid's previews as [gridPreview]. */
private fun home(gridPreview: Boolean = true): AppDriver =
    tvHome { runBlocking { LocalSettings(it as Application).setGridPreview(gridPreview) } }

/** The TV focus jobs, through MainActivity with the stand-ins, by D-pad. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-w960dp-h540dp-land")
class TvFocusTest {
    @Test
    fun okOnAMoviePosterOpensTheDetailAndPlayStartsTheMovie() {
        // The helper signs in and lands on home with the grid's previews turned off for this test.
        home(gridPreview = false).use { app ->
            app.click("Películas")
            // The click changes state asynchronously, so both the movies section and a non-empty
            // item list must be in place before focus moves.
            assertTrue(app.waitUntil { app.state.section == SunsetSection.MOVIES && app.state.visibleItems.isNotEmpty() })
            app.idle(500)
            // Down from the tab into the grid: the poster below it.
            app.key(DOWN)
            // Collects the content descriptions of every focused semantics node. flatMap joins
            // each node's list, so one focused poster with one description gives a one-element
            // list.
            val focused = app.nodes().filter { it.config.getOrNull(SemanticsProperties.Focused) == true }
                .flatMap { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
            // single throws unless exactly one visible item's title, wrapped as a one-element
            // list, equals that list. Two focused nodes or two items with the same title fail
            // here.
            val first = app.state.visibleItems.single { listOf(it.title) == focused }
            assertEquals(ContentKind.MOVIE, first.kind)
            app.screenshot("tv-focus-grid")
            app.key(OK)
            // The assertion message lists the screen texts, to show where the app stopped if the
            // detail never opens.
            assertTrue("${app.texts()}", app.waitUntil { app.state.selectedDetails?.item?.key == first.key })
            assertTrue(app.waitForText("Reproducir"))
            app.screenshot("tv-focus-detail")
            app.idle(300)
            // A second OK, with no move in between, must start playback from the detail screen.
            app.key(OK)
            assertTrue(app.waitUntil { app.model.coordinator.panels.value.isNotEmpty() })
            val uri = app.model.coordinator.panels.value.single().request.uri.orEmpty()
            // The stream URL carries the path segments sol and ocaso-2024, then the item id and a
            // dot; the extension after the dot is not checked.
            assertTrue(uri, uri.startsWith("http://provider.example:8080/movie/sol/ocaso-2024/${first.id}."))
            assertTrue(app.waitUntil { app.xtream.requests.any { it.path.startsWith("/movie/sol/ocaso-2024/${first.id}.") } })
            app.screenshot("tv-focus-player")
        }
    }
}
