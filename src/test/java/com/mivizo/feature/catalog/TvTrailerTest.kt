package com.mivizo.feature.catalog

import android.app.ActivityManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.mivizo.app.MainActivity
import com.mivizo.app.tvStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The TV stage grid's trailer preview, from the TV start with the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-w960dp-h540dp-land")
class TvTrailerTest {
    private fun webViews(v: View): List<WebView> =
        (if (v is WebView) listOf(v) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) } else emptyList())

    @Test
    fun theStagePlaysTheShownMoviesTrailerInItsPreviewSurface() {
        tvStart {
            // A TV with memory to spare (the host makes no web view on a device low on memory).
            val memory = ActivityManager.MemoryInfo().apply { availMem = 1L shl 30; totalMem = 2L shl 30 }
            shadowOf(it.getSystemService(ActivityManager::class.java)).setMemoryInfo(memory)
        }.use { app ->
            val model = (app.activity as MainActivity).model
            model.login("", "sol", "ocaso-2024", null)
            assertTrue(app.waitUntil(20_000) { model.state.value.items.any { it.title == "El faro" } })
            app.click("Películas")
            // The stage shows the first movie; the poster loader brings its trailer from the provider's
            // VOD info, and the stage's web view is asked for that clip.
            app.key(KeyEvent.KEYCODE_DPAD_DOWN)
            assertTrue(app.waitUntil { model.state.value.posterFocus.item.value?.trailerUrl != null })
            val trailer = model.state.value.posterFocus.item.value!!
            assertEquals("El faro", trailer.title)
            assertTrue(app.waitUntil { webViews(app.root).any { "aqz-KE-bpKQ" in shadowOf(it).lastEvaluatedJavascript.orEmpty() } })
            val web = webViews(app.root).single()
            assertEquals("https://trailer-host.example/", shadowOf(web).lastLoadDataWithBaseURL.baseUrl)
            assertTrue(web.parent is android.widget.FrameLayout && (web.parent as View).width > 100)
            // The page answers as the player does once the clip has run past its first seconds: the
            // clip counts as playing (the surface shows) and the preview sound (on by default) comes in.
            shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"1:aqz-KE-bpKQ:9.0\"")
            assertEquals("window.sound&&sound(1)", shadowOf(web).lastEvaluatedJavascript)
            app.idle(100)
            app.screenshot("tv-stage-trailer")
        }
    }
}
