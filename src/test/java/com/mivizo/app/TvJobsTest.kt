package com.mivizo.app

import android.content.Context
import android.view.KeyEvent.KEYCODE_BACK as BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER as OK
import android.view.KeyEvent.KEYCODE_DPAD_DOWN as DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT as LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT as RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP as UP
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.mivizo.feature.catalog.LOGIN_KEYS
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

/** A TV start past the first run (intro, language, welcome and the provider's notices seen), on the login. */
private fun start(): AppDriver {
    Prefs.introPlayed = true
    return AppDriver.start(tv = true, port = 8080) {
        it.getSharedPreferences("sunset_boot", Context.MODE_PRIVATE).edit()
            .putBoolean("language_asked", true).putBoolean("welcome_seen", true)
            .putString("notice_seen_1", "visto").putString("notice_seen_4", "visto").commit()
    }.also { assertTrue(it.waitForText("Inicia sesión")) }
}

private val AppDriver.state get() = (activity as MainActivity).model.state.value

/**
 * A key pressed on the remote, through the window's input stages as the system delivers it (a D-pad key
 * that nothing takes moves the focus into the window, as on a device).
 */
private fun AppDriver.press(code: Int) {
    val view = activity.window.decorView
    // The screen draws its frame before the key arrives (Compose places its layers as it draws; focus moves by their places).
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

private fun AppDriver.keys(vararg codes: Int) = codes.forEach { press(it) }

/** On the open keyboard (cursor on "a"): [erase] presses of ⌫, then [text], then ✓. */
private fun AppDriver.write(text: String, erase: Int = 0) {
    var r = 1
    var c = 0
    val at = { ch: String -> LOGIN_KEYS.indexOfFirst { ch in it }.let { it to LOGIN_KEYS[it].indexOf(ch) } }
    for ((target, presses) in listOf(at("⌫") to erase) + text.map { at("$it") to 1 } + (at("✓") to 1)) {
        while (r != target.first) press(if (r < target.first) DOWN.also { r++ } else UP.also { r-- })
        while (c != target.second) press(if (c < target.second) RIGHT.also { c++ } else LEFT.also { c-- })
        repeat(presses) { press(OK) }
    }
}

/** From the user row: OK opens its keyboard; ✓ goes on to the password, whose ✓ signs in; then the catalog. */
private fun AppDriver.login(user: String = "sol", password: String = "ocaso-2024") {
    press(OK)
    write(user)
    write(password)
}


/** The TV login by D-pad. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-w960dp-h540dp-land")
class TvJobsTest {
    @Test
    fun loginShowsTheQrCodeRefusesAWrongAccountAndAcceptsTheStandInsOne() {
        start().use { app ->
            // Down to "Entrar con un código QR": the panel shows the link code the backend stand-in gave.
            app.keys(DOWN, DOWN, DOWN, OK)
            assertTrue("${app.state.qrLogin}", app.waitUntil { app.state.qrLogin?.status == QrLoginUi.Status.WAITING })
            val code = app.state.qrLogin!!.code
            assertTrue(code, code.isNotEmpty() && app.has(code) && app.has("Entra desde tu móvil"))
            app.screenshot("tv-login-qr")
            // Back closes the QR session; Up returns to the user row.
            app.press(BACK)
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
}
