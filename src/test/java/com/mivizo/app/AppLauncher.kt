package com.mivizo.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * "Start the app": not a test of its own (its name matches none of surefire's patterns, so `mvn test` skips it).
 *
 *     mvn -B -q -o test -Dtest=AppLauncher                                    # phone
 *     mvn -B -q -o test -Dtest=AppLauncher -Dlaunch.qualifiers=television     # TV
 *
 * Starts the stand-ins (Xtream provider, backend), launches the manifest's LAUNCHER activity as Android does, lets
 * it run for `-Dlaunch.millis` (default 3000), prints the visible texts and writes a screenshot
 * (`-Dlaunch.screenshot`, default target/launch/phone.png or tv.png). Other qualifiers are added as given
 * (e.g. `-Dlaunch.qualifiers=television-en`); `-Dlaunch.skipIntro=true` taps through the intro first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun launch() {
        val qualifiers = System.getProperty("launch.qualifiers").orEmpty()
        val tv = "television" in qualifiers
        val rest = qualifiers.split('-').filter { it.isNotBlank() && it != "television" }.joinToString("-")
        AppDriver.start(tv = tv, qualifiers = rest.ifBlank { null }).use { app ->
            println("provider stand-in: ${app.xtream.baseUrl}")
            val millis = (System.getProperty("launch.millis") ?: "3000").toLong()
            app.waitUntil(millis) { false }
            if (System.getProperty("launch.skipIntro") == "true" && app.has(app.activity.getString(com.mivizo.app.noche.R.string.app_name))) {
                app.click(app.activity.getString(com.mivizo.app.noche.R.string.app_name))
                app.waitUntil(millis) { false }
            }
            println("texts: " + app.texts())
            val out = app.screenshot(System.getProperty("launch.screenshot") ?: "target/launch/${if (tv) "tv" else "phone"}.png")
            println("screenshot: ${out.absolutePath}")
        }
    }
}
