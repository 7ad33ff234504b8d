/*
 * Starts the app through AppDriver, logs in and plays a title so that a playback panel exists. It
 * then runs neonPlayerSleepWarning on the main dispatcher against hand-made state holders. The
 * deadline is set 61 s ahead of elapsed realtime, and the paused looper is advanced in steps.
 * After 0.9 s there is no notice; after 1.1 s the warning shows while playback continues; a
 * further 60 s puts the player to sleep.
 */
package com.mivizo.feature.catalog

import android.os.Looper
import android.os.SystemClock
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import com.mivizo.app.AppDriver
import com.mivizo.app.MainActivity
import com.mivizo.app.sunsetActions
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The player's sleep timer, with the app's own actions: a warning a minute before, then playback stops. */
@RunWith(RobolectricTestRunner::class)
class SleepTimerTest {
    @Test
    fun theDeadlineWarnsAMinuteBeforeAndThenStopsPlayback() {
        AppDriver.start(pastFirstRun = true).use { app ->
            val activity = app.activity as MainActivity
            val model = activity.model
            model.login("", "sol", "ocaso-2024", app.xtream.baseUrl)
            assertTrue(app.waitUntil { model.state.value.items.any { it.title == "El faro" } })
            model.play(model.state.value.items.first { it.title == "El faro" })
            assertTrue(app.waitUntil { model.coordinator.panels.value.isNotEmpty() })

            // The warning falls one minute before the deadline, so with 61 s left it is due after
            // 1 s of looper time.
            val sleepAt = mutableLongStateOf(SystemClock.elapsedRealtime() + 61_000L)
            val notice = mutableStateOf<String?>(null)
            val mode = mutableStateOf(PMode.SLEEP)
            val pending = mutableStateOf<Pending?>(null)
            val asleep = mutableStateOf(false)
            // Launched on Main so the coroutine's delays run on the paused looper and advance only
            // with idleFor.
            CoroutineScope(Dispatchers.Main).launch {
                neonPlayerSleepWarning("warning", sunsetActions(activity), sleepAt, notice, mode, pending, asleep)
            }
            val looper = shadowOf(Looper.getMainLooper())
            looper.idleFor(Duration.ofMillis(900))
            assertNull(notice.value)
            looper.idleFor(Duration.ofMillis(200))
            assertEquals("warning", notice.value)
            assertFalse(asleep.value)
            assertTrue(model.coordinator.panels.value.isNotEmpty())

            looper.idleFor(Duration.ofSeconds(60))
            assertTrue(asleep.value)
            assertEquals(PMode.NONE, mode.value)
            // sleepDeadline is shared top-level state outside these holders; stopping playback
            // clears it to 0.
            assertEquals(0L, sleepDeadline)
            assertTrue(model.coordinator.panels.value.isEmpty())
        }
    }
}
