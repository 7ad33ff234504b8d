/*
 * Starts one on-demand request through a real PlaybackCoordinator, composes NeonPlayer in a
 * TV-qualified activity outside touch mode, and drives it only with key events dispatched to the
 * activity. Each press lets the looper run in short slices with real sleeps between them, then
 * reads back every visible text, so each assertion checks what the screen shows after that key.
 * The picture option is checked through the PlayerView's resize mode, not through text. The
 * coordinator is stopped in finally, so a failing assertion still releases playback.
 */
package com.mivizo.feature.catalog

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.test.platform.app.InstrumentationRegistry
import com.mivizo.app.noche.R
import com.mivizo.core.ContentKind
import com.mivizo.core.PlaybackRequest
import com.mivizo.player.PlaybackCoordinator
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The TV player's remote: its key handlers open the menu, pick an entry and go back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "es-w960dp-h540dp-land-television")
class NeonPlayerKeysTest {
    /**
     * Reads the unmerged tree of each Compose root, so every label counts on its own even inside a
     * merged row.
     */
    private fun texts(view: View): List<String> =
        (if (view is RootForTest) view.semanticsOwner.getAllSemanticsNodes(false).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } } else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList())

    /**
     * Depth-first search for the first PlayerView, returning null when the tree has none. The
     * callers' !! turns that into a test failure.
     */
    private fun playerView(view: View): PlayerView? =
        view as? PlayerView ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { playerView(group.getChildAt(it)) } }

    @Test
    fun downOpensTheMenuOkCyclesThePictureThenPicksReportAndBackReturnsToTheMenu() {
        val context = InstrumentationRegistry.getInstrumentation().targetContext
        val coordinator = PlaybackCoordinator(context)
        // Starting playback before composing gives NeonPlayer an active on-demand panel, whose
        // options menu is the one asserted below.
        coordinator.play(PlaybackRequest("m1", "El faro", "http://127.0.0.1:9/m1.mp4", ContentKind.MOVIE, 0L, false), false)
        // Boolean callbacks answer false and the others nothing; on-demand titles start at 0.
        val make = SunsetActions::class.java.constructors.filter { !it.isSynthetic }.maxBy { it.parameterCount }
        // Each parameter becomes a proxy that answers false for boolean-returning methods and Unit
        // for everything else. copy then swaps in the resumePosition lambda.
        val actions = (make.newInstance(*make.parameterTypes.map { type ->
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
                if (method.returnType == java.lang.Boolean.TYPE) false else Unit
            }
        }.toTypedArray()) as SunsetActions).copy(resumePosition = { 0L })
        val state = SunsetUiState(providerUsesHttps = false, posterFocus = PosterFocus(), presetServerUrl = "", qrLoginAvailable = false)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { NeonPlayer(state, actions, coordinator, {}) }
        // Both titles are read from resources, so the assertions follow the es locale set in the
        // qualifiers.
        val menu = context.getString(R.string.player_options_vod)
        val report = context.getString(R.string.report_title)
        // Ten rounds of 50 ms of looper time plus 30 ms of real sleep let scheduled UI work and
        // work on other threads settle before anything is read.
        fun idle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(30) }
        // Idles before and after the key, so the key lands on a settled screen and its effects
        // show in the returned texts.
        fun press(code: Int): List<String> {
            idle()
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            idle()
            return texts(activity.window.decorView)
        }
        try {
            idle()
            // Menu titles are drawn in capitals.
            fun List<String>.shows(title: String) = any { it.equals(title, ignoreCase = true) }
            val menuShown = press(KeyEvent.KEYCODE_DPAD_DOWN)
            assertTrue(menuShown.toString(), menuShown.shows(menu))
            // OK on picture goes original, zoom, stretch and round to original; stretch fills the view.
            press(KeyEvent.KEYCODE_DPAD_CENTER)
            assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, playerView(activity.window.decorView)!!.resizeMode)
            press(KeyEvent.KEYCODE_DPAD_CENTER)
            assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, playerView(activity.window.decorView)!!.resizeMode)
            press(KeyEvent.KEYCODE_DPAD_CENTER)
            assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, playerView(activity.window.decorView)!!.resizeMode)
            // An on-demand title's menu: picture, sleep, restart, report, close.
            repeat(3) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
            val reportMenu = press(KeyEvent.KEYCODE_DPAD_CENTER)
            assertTrue(reportMenu.toString(), reportMenu.shows(report) && !reportMenu.shows(menu))
            // Back from the report screen returns to the options menu instead of leaving the
            // player.
            val back = press(KeyEvent.KEYCODE_BACK)
            assertTrue(back.toString(), back.shows(menu))
        } finally {
            coordinator.stopAll()
        }
    }
}
