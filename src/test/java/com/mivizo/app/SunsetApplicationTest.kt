package com.mivizo.app

import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SunsetApplicationTest {
    private val app = ApplicationProvider.getApplicationContext<SunsetApplication>()
    private fun reports() = File(app.filesDir, "crashes").listFiles().orEmpty().map { it.readText() }

    @Test
    fun crashIsReportedOnceAndAnOpenSessionOnTheNextStart() {
        // Each test class runs in a process of its own: the start installed the handler: an uncaught error leaves a report and clears the alive marker.
        File(app.filesDir, "sunset_alive").writeText("12:00")
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        assertTrue(reports().single().contains("IllegalStateException: boom"))
        assertFalse(File(app.filesDir, "sunset_alive").exists())

        // A session that ended on screen without a report is reported, once, at the next start.
        File(app.filesDir, "sunset_alive").writeText("12:30")
        File(app.filesDir, "sunset_crumbs.txt").writeText("en pantalla")
        CrashReporter.installed = false
        app.onCreate()
        val cut = reports().single { it.contains("SessionCut") }
        assertTrue(cut.contains("\"fatal\":false") && cut.contains("en pantalla"))
        assertFalse(File(app.filesDir, "sunset_alive").exists())
        assertEquals(2, reports().size)
    }
}
