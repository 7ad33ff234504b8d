/*
 * Checks both ways reports leave the app, by reading what BackendServer stored. Crash reports are
 * written to the "crashes" folder and sent by sendPending, with registered secrets masked. A
 * problem report goes through ProblemReporter's worker and the unique work "sunset-reports". The
 * received helper keeps only entries whose install equals this app's installId, so reports from
 * other installs are not counted.
 */
package com.mivizo.app

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import androidx.work.WorkManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class ReportsTest {
    @Before
    fun startBackend() = BackendServer.ensure()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** What the stand-in stored for this install. */
    private fun received(kind: String): List<JsonObject> =
        File(BackendServer.received, kind).listFiles().orEmpty().map { JsonParser.parseString(it.readText()).asJsonObject }
            .filter { it["install"].asString == CrashReporter.installId(app) }

    @Test
    fun crashReportsAreSentAndDeletedAndOneIsKeptOnA5xx() {
        // The secret is registered before the reports are built, so each message can have it
        // replaced by "***".
        CrashReporter.registerSecrets(listOf("s3creta"))
        repeat(3) {
            CrashReporter.write(app, CrashReporter.report(app, "main", IllegalStateException("fallo $it con s3creta")))
            Thread.sleep(5)
        }
        // The stand-in takes two reports a minute from one install and answers 503 to the third.
        CrashReporter.sendPending(app)
        // Of three files, the two accepted reports were deleted after sending; the one refused
        // with 503 stays on disk.
        assertEquals(1, File(app.filesDir, "crashes").list()!!.size)
        val sent = received("crash")
        assertEquals(2, sent.size)
        // Every sent message ended in the secret, and each now ends in the mask instead.
        assertTrue(sent.all { it["exception"].asString.endsWith("con ***") })
    }

    @Test
    fun problemReportIsQueuedAndSentByTheWorker() {
        // Robolectric makes an Application per test in one process: WorkManager is bound to this one.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        // With the cached instance and the delegate both cleared, initWorkManager sets up
        // WorkManager for this test's Application.
        WorkManagerImpl.setDelegate(null)
        initWorkManager(app)
        val content = ProblemReporter.Content("MOVIE:7", "Matrix", "MOVIE", "Acción", null, null, null)
        val body = ProblemReporter.base(app, "manual", content).apply { addProperty("problem", "audio") }
        // get() blocks until send has returned on the worker's executor, so the polling below sees
        // the work it queued.
        ProblemReporter.worker.submit { ProblemReporter.send(app, body.toString()) }.get()
        val work = WorkManager.getInstance(app)
        // The 20-second limit fails the test rather than leaving it waiting forever on a stuck
        // worker.
        val deadline = System.currentTimeMillis() + 20_000
        while (work.getWorkInfosForUniqueWork("sunset-reports").get().any { !it.state.isFinished }) {
            check(System.currentTimeMillis() < deadline) { "the report worker did not finish" }
            // The main looper is idled each round, so tasks posted to it can run while the loop
            // waits.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(WorkInfo.State.SUCCEEDED, work.getWorkInfosForUniqueWork("sunset-reports").get().last().state)
        // Success also leaves the "reports" folder empty.
        assertEquals(0, File(app.filesDir, "reports").list()!!.size)
        val sent = received("reporte").single()
        // type comes from base's "manual", key from the Content's first argument, and problem from
        // the property added above.
        assertEquals(listOf("manual", "MOVIE:7", "audio"), listOf("type", "key", "problem").map { sent[it].asString })
    }
}
