package com.mivizo.feature.catalog

import android.app.Application
import android.content.Context
import com.mivizo.app.LocalSettings
import kotlinx.coroutines.runBlocking
import android.view.KeyEvent.KEYCODE_DPAD_CENTER as OK
import android.view.KeyEvent.KEYCODE_DPAD_DOWN as DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT as LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT as RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP as UP
import com.mivizo.app.AppDriver
import com.mivizo.app.MainActivity
import com.mivizo.app.Prefs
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

private val AppDriver.model get() = (activity as MainActivity).model
private val AppDriver.state get() = model.state.value

/** A key from the remote, through the view root as the system delivers it, after the frame is drawn. */
private fun AppDriver.press(code: Int) {
    val view = activity.window.decorView
    view.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888)))
    val input = view.javaClass.getMethod("getViewRootImpl").invoke(view)
    val dispatch = input.javaClass.getMethod("dispatchInputEvent", android.view.InputEvent::class.java)
    val now = android.os.SystemClock.uptimeMillis()
    for (action in listOf(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP)) {
        dispatch.invoke(input, android.view.KeyEvent(now, now, action, code, 0))
        idle()
    }
    idle(100)
}

/** On the open keyboard (cursor on "a"): [text], then ✓. */
private fun AppDriver.write(text: String) {
    var r = 1
    var c = 0
    val at = { ch: String -> LOGIN_KEYS.indexOfFirst { ch in it }.let { it to LOGIN_KEYS[it].indexOf(ch) } }
    for (target in text.map { at("$it") } + at("✓")) {
        while (r != target.first) press(if (r < target.first) DOWN.also { r++ } else UP.also { r-- })
        while (c != target.second) press(if (c < target.second) RIGHT.also { c++ } else LEFT.also { c-- })
        press(OK)
    }
}

/** The TV start past the first run, signed in by D-pad with the stand-in's account, on home. */
private fun home(gridPreview: Boolean = true): AppDriver {
    Prefs.introPlayed = true
    val app = AppDriver.start(tv = true, port = 8080) {
        runBlocking { LocalSettings(it as Application).setGridPreview(gridPreview) }
        it.getSharedPreferences("sunset_boot", Context.MODE_PRIVATE).edit()
            .putBoolean("language_asked", true).putBoolean("welcome_seen", true)
            .putString("notice_seen_1", "visto").putString("notice_seen_4", "visto").commit()
    }
    assertTrue(app.waitForText("Inicia sesión"))
    app.press(OK)
    app.write("sol")
    app.write("ocaso-2024")
    assertTrue(app.waitUntil(20_000) { app.state.account != null && app.state.items.isNotEmpty() })
    assertTrue(app.waitForText("Reproducir", 20_000))
    return app
}

/** The TV focus jobs, through MainActivity with the stand-ins, by D-pad. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-w960dp-h540dp-land")
class TvFocusTest {
    @Test
    fun okOnAMoviePosterOpensTheDetailAndPlayStartsTheMovie() {
        home(gridPreview = false).use { app ->
            app.click("Películas")
            assertTrue(app.waitUntil { app.state.section == SunsetSection.MOVIES && app.state.visibleItems.isNotEmpty() })
            val first = app.state.visibleItems.first()
            assertEquals(ContentKind.MOVIE, first.kind)
            app.idle(500)
            // Down from the tab into the grid: the first poster.
            app.press(DOWN)
            val focused = app.nodes().filter { it.config.getOrNull(SemanticsProperties.Focused) == true }
            assertEquals(listOf(first.title), focused.flatMap { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() })
            app.screenshot("tv-focus-grid")
            app.press(OK)
            assertTrue("${app.texts()}", app.waitUntil { app.state.selectedDetails?.item?.key == first.key })
            assertTrue(app.waitForText("Reproducir"))
            app.screenshot("tv-focus-detail")
            app.idle(300)
            app.press(OK)
            assertTrue(app.waitUntil { app.model.coordinator.panels.value.isNotEmpty() })
            val uri = app.model.coordinator.panels.value.single().request.uri.orEmpty()
            assertTrue(uri, uri.startsWith("http://provider.example:8080/movie/sol/ocaso-2024/${first.id}."))
            assertTrue(app.waitUntil { app.xtream.requests.any { it.path.startsWith("/movie/sol/ocaso-2024/${first.id}.") } })
            app.screenshot("tv-focus-player")
        }
    }
}
