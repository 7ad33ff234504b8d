package com.mivizo.app

import android.view.KeyEvent
import android.content.Context
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import javax.imageio.ImageIO
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The TV start, login and shell, driven by the D-pad as a user would. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TvShellTest {
    private val codeShape = Regex("^[A-Z0-9]{4}-[A-Z0-9]{4}$")

    private fun AppDriver.press(code: Int, times: Int = 1) = repeat(times) { key(code) }

    /** The keyboard's ✓ is the fourth key of its first row; a field opens on the second row. */
    private fun AppDriver.confirmKeyboard() {
        press(KeyEvent.KEYCODE_DPAD_UP)
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 3)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
    }

    /** A TV that has been through the first run: intro, language, welcome and PIN offer seen. */
    private fun startTv(): AppDriver {
        Prefs.introPlayed = true
        return AppDriver.start(tv = true, qualifiers = "w960dp-h540dp-land") { context ->
            context.getSharedPreferences("sunset_boot", Context.MODE_PRIVATE).edit()
                .putInt("intro_version", 115).putBoolean("language_asked", true)
                .putBoolean("welcome_seen", true).putBoolean("pin_offered", true).commit()
        }
    }

    private fun AppDriver.toLogin() {
        assertTrue("texts ${texts()}", waitForText("Inicia sesión", 20_000))
    }

    /** Signs in with [user] and [password] against the provider stand-in, from the user row. */
    private fun AppDriver.signIn(user: String, password: String) {
        // Five presses of Up on the first row show the server row.
        press(KeyEvent.KEYCODE_DPAD_UP, 5)
        assertTrue(has("Servidor"))
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        type("Servidor", xtream.baseUrl)
        confirmKeyboard()
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        type("Usuario", user)
        // ✓ on the user goes on to the password, ✓ there signs in.
        confirmKeyboard()
        type("Contraseña", password)
        confirmKeyboard()
    }

    @Test
    fun loginShowsTheLinkCodeAcceptsTheProviderAccountAndRefusesAWrongOne() {
        startTv().use { app ->
            app.toLogin()
            app.screenshot("tv-login")
            // Down three times reaches "Entrar con un código QR".
            app.press(KeyEvent.KEYCODE_DPAD_DOWN, 3)
            app.press(KeyEvent.KEYCODE_DPAD_CENTER)
            assertTrue(app.waitUntil(20_000) { app.texts().any { codeShape.matches(it) } })
            app.idle(300)
            val code = app.texts().first { codeShape.matches(it) }
            // The QR drawn on screen is the backend's link for the code shown beside it.
            val shot = ImageIO.read(app.screenshot("tv-login-qr"))
            val pixels = shot.getRGB(0, 0, shot.width, shot.height, null, 0, shot.width)
            val link = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(shot.width, shot.height, pixels)))).text
            assertTrue(link, link.endsWith("?c=" + code.replace("-", "")))
            // Back closes the code.
            app.back()
            assertTrue(app.waitUntil { app.texts().none { codeShape.matches(it) } })
            app.press(KeyEvent.KEYCODE_DPAD_UP, 3)

            app.signIn("sol", "no-es-esta")
            assertTrue(app.waitForText("Usuario o contraseña incorrectos.", 20_000))
            app.screenshot("tv-login-refused")
            assertTrue(app.has("Inicia sesión"))

            // Back up to the password, write the right one and sign in again.
            app.press(KeyEvent.KEYCODE_DPAD_UP)
            app.press(KeyEvent.KEYCODE_DPAD_CENTER)
            app.type("Contraseña", "ocaso-2024")
            app.confirmKeyboard()
            // The account is accepted: the login gives way to the catalog download.
            val signedIn = app.waitUntil(30_000) { !app.has("Inicia sesión") && (app.has("Cargando catálogo") || app.has("Películas")) }
            app.idle(500)
            app.screenshot("tv-signed-in")
            assertTrue(app.texts().toString(), signedIn)
        }
    }
}
