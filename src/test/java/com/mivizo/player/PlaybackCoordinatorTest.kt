/*
 * Exercises PlaybackCoordinator built from the test application, with real Media3 players loading
 * from a loopback HttpServer whose paths choose the answer: a two-second silent WAV, a 404, a 503
 * or a text body that is not media. Each test sets the panel limits and starts panels with play or
 * add. It then advances the Robolectric main looper, while the player and server threads run,
 * until the panels' state shows the outcome. The preferences global is cleared before each
 * coordinator is built, and tearDown stops all panels before stopping the server.
 */
package com.mivizo.player

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.test.core.app.ApplicationProvider
import com.mivizo.core.ContentKind
import com.mivizo.core.PlaybackRequest
import com.mivizo.core.WatchProgress
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** PlaybackCoordinator as the app builds it, playing streams from a local HTTP server. */
@RunWith(RobolectricTestRunner::class)
class PlaybackCoordinatorTest {
    /** Test helper: serves a WAV stream, a 404, a 503 and an unreadable file, and records each GET. */
    private class StreamServer {
        /**
         * Each GET adds its path and User-Agent header. The server's thread writes while test code
         * reads, which is why this is a copy-on-write list.
         */
        val requests = CopyOnWriteArrayList<Pair<String, String?>>()
        private val wav = wav(seconds = 2)
        /**
         * Port 0 lets the system pick a free port, which base reads back once the server is bound.
         */
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val path = exchange.requestURI.path
                requests += path to exchange.requestHeaders.getFirst("User-Agent")
                // Only the start of a Range header is used. "bytes=44-" gives 44, and a missing or
                // unparsable header gives 0, which means the whole file.
                val from = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull() ?: 0
                // The .wav test comes first, so it wins over the words in the path. A ranged .wav
                // request gets 206 with the bytes from that offset. Any other path gets 5400 bytes
                // of plain text, 27 characters repeated 200 times.
                val (status, body) = when {
                    path.endsWith(".wav") -> (if (from > 0) 206 else 200) to wav.copyOfRange(from, wav.size)
                    path.contains("missing") -> 404 to ByteArray(0)
                    path.contains("busy") -> 503 to ByteArray(0)
                    else -> 200 to "this is not a media stream\n".repeat(200).toByteArray()
                }
                // -1 tells HttpServer there is no body, as with the empty 404 and 503 answers; a
                // length of 0 would instead mean a chunked body.
                exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        val base = "http://127.0.0.1:${server.address.port}"

        /**
         * This is a substring match, so gets("busy") counts every request whose path contains
         * busy.
         */
        fun gets(part: String) = requests.count { it.first.contains(part) }

        fun stop() = server.stop(0)

        /** 8 kHz mono 16-bit PCM silence with its RIFF header. */
        private fun wav(seconds: Int): ByteArray {
            // 8000 samples a second at 2 bytes each: 2 seconds give 32000 data bytes, which the
            // player reports as a 2000 ms duration.
            val data = 8000 * 2 * seconds
            return ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN).apply {
                // The RIFF size is the file length minus 8 (44 + data − 8). Then comes a 16-byte
                // PCM fmt chunk for 1 channel at 8000 Hz, 16000 bytes a second, with 2-byte frames
                // of 16 bits. The data bytes stay zero from allocate, which is silence.
                put("RIFF".toByteArray()); putInt(36 + data); put("WAVEfmt ".toByteArray())
                putInt(16); putShort(1); putShort(1); putInt(8000); putInt(16000); putShort(2); putShort(16)
                put("data".toByteArray()); putInt(data)
            }.array()
        }
    }

    private lateinit var server: StreamServer
    private lateinit var coordinator: PlaybackCoordinator

    @Before
    fun setUp() {
        server = StreamServer()
        // The preferences global outlives a test's application; the coordinator opens this one's.
        prefs = null
        coordinator = PlaybackCoordinator(ApplicationProvider.getApplicationContext<Application>())
    }

    @After
    fun tearDown() {
        coordinator.stopAll()
        server.stop()
    }

    /**
     * Every title is "Title" plus the key, which the grid test looks up as "Title b".
     */
    private fun request(key: String, path: String, kind: ContentKind = ContentKind.MOVIE) =
        PlaybackRequest(key, "Title $key", server.base + path, kind, 0L, false)

    /** Runs the main looper (and its clock) until the condition holds; the player threads run meanwhile. */
    private fun idleUntil(condition: () -> Boolean) {
        // Sets a wall-clock limit of 20 s. Each round moves the main looper's clock 20 ms, then
        // sleeps 5 ms of real time so the player and server threads can progress. When time runs
        // out, check throws IllegalStateException with "condition not reached".
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not reached" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    private fun panel(key: String) = coordinator.panels.value.single { it.request.key == key }

    @Test
    fun playPreparesThePlayerOnTheStreamUrlWithTheAppsUserAgent() {
        coordinator.setLimits(null, 4)
        val request = request("movie:7", "/movie/demo/demo/7.wav")

        assertTrue(coordinator.play(request, false))

        val player = panel("movie:7").player
        // The media item must already be set when play returns, before anything has loaded or the
        // looper has run.
        assertEquals(request.uri, player.currentMediaItem?.localConfiguration?.uri.toString())
        // The GET must reach the server and the duration must be known before the header and the
        // length can be checked.
        idleUntil { server.gets("/movie/demo/demo/7.wav") > 0 && player.duration > 0 }
        assertEquals("SUNSET/1.0 Android Media3", server.requests.first().second)
        assertEquals(2000L, player.duration)
        // The only panel owns the audio.
        assertTrue(panel("movie:7").isAudible)
    }

    @Test
    fun panelsAreAdmittedUpToTheSessionLimitAndRefusedPastIt() {
        // The account allows 3, the device 4: the limit is 3.
        coordinator.setLimits(3, 4)
        // Traced with a limit of 3. Panel a opens by play and b by add, giving 2 panels. A second
        // a is refused because its key is already open, so canAddPanel stays true. Panel c fills
        // the third place, after which canAddPanel is false and d is refused.
        assertTrue(coordinator.play(request("a", "/a.wav"), false))
        assertTrue(coordinator.add(request("b", "/b.wav")))
        assertFalse(coordinator.add(request("a", "/a.wav")))
        assertTrue(coordinator.canAddPanel)
        assertTrue(coordinator.add(request("c", "/c.wav")))
        assertFalse(coordinator.canAddPanel)
        assertFalse(coordinator.add(request("d", "/d.wav")))
        assertEquals(listOf("a", "b", "c"), coordinator.panels.value.map { it.request.key })
        // Whatever the account and device allow, the cap is 4.
        coordinator.setLimits(10, 8)
        // 10 and 8 would allow 8, but maximumPanels stays at 4. So d becomes the fourth panel and
        // e is refused.
        assertEquals(4, coordinator.maximumPanels)
        assertTrue(coordinator.add(request("d", "/d.wav")))
        assertFalse(coordinator.add(request("e", "/e.wav")))
        // Lowering the limit closes the newest panels but keeps the audible one.
        coordinator.selectAudio("d")
        coordinator.setLimits(2, 4)
        // From a, b, c, d with d heard and a limit of 2: the oldest panel, a, and the audible d
        // stay. Panels b and c close, and the audio key is still d.
        assertEquals(listOf("a", "d"), coordinator.panels.value.map { it.request.key })
        assertEquals("d", coordinator.policy.audioKey)
    }

    @Test
    fun a4xxIsNotRetriedByTheLoaderWhileA5xxIs() {
        coordinator.setLimits(null, 4)
        coordinator.play(request("busy", "/movie/u/p/busy.mkv"), false)
        // busy answers 503; a second GET for it shows the loader retried that status.
        idleUntil { server.gets("busy") >= 2 }

        coordinator.play(request("missing", "/movie/u/p/missing.mkv"), false)
        idleUntil { panel("missing").errorCode != null }
        // missing answers 404. By the time its error shows, only one GET has been made, so the
        // loader did not retry.
        assertEquals(1, server.gets("missing"))
        // Bad HTTP status (2004) is in RetryPolicy.RETRYABLE: the coordinator rebuilds the panel.
        assertEquals(2004, panel("missing").errorCode)
        assertTrue(panel("missing").retrying)
        // The failed player is kept so the check can show, by identity, that the second GET comes
        // from a rebuilt panel with a different player object.
        val failed = panel("missing").player
        idleUntil { server.gets("missing") >= 2 }
        assertFalse(panel("missing").player === failed)
    }

    @Test
    fun anUnreadableStreamShowsItsErrorWithoutRetry() {
        coordinator.setLimits(null, 4)
        coordinator.play(request("bad", "/movie/u/p/bad.mkv"), false)
        // bad answers 200 with text, so the request itself succeeds and the error comes from
        // reading the body.
        idleUntil { panel("bad").errorCode != null }
        assertEquals(3003, panel("bad").errorCode)
        assertFalse(panel("bad").retrying)
        // Ten seconds of main-looper time pass with still a single GET, so no later retry is
        // scheduled either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(1, server.gets("bad"))
    }

    @Test
    fun chosenTrackLanguagesAreSavedAndApplyToNewPlayers() {
        coordinator.setLimits(null, 4)
        coordinator.play(request("first", "/f.wav"), false)
        val first = panel("first").player
        // Choosing a track in the player stores its language.
        first.select(option(C.TRACK_TYPE_AUDIO, MimeTypes.AUDIO_AAC, "fr"))
        first.select(option(C.TRACK_TYPE_TEXT, MimeTypes.TEXT_VTT, "de"))
        assertEquals("fr", prefs!!.getString("audio_language", null))
        assertEquals("de", prefs!!.getString("text_language", null))
        coordinator.play(request("movie", "/m.wav"), false)
        // A player built after the choices must carry the saved languages in its track selection
        // parameters.
        val movie = panel("movie").player.trackSelectionParameters
        // On demand, the app language (Spanish) follows the saved audio language.
        assertEquals(listOf("fr", "es"), movie.preferredAudioLanguages)
        assertEquals(listOf("de"), movie.preferredTextLanguages)

        // Live applies only what was chosen; an empty text choice turns default subtitles off.
        prefs!!.edit().putString("text_language", "").commit()
        coordinator.play(request("live", "/l.wav", ContentKind.LIVE), false)
        val live = panel("live").player.trackSelectionParameters
        assertEquals(listOf("fr"), live.preferredAudioLanguages)
        // With text_language empty, the live player ignores the default flag on text tracks
        // instead of preferring a text language.
        assertEquals(C.SELECTION_FLAG_DEFAULT, live.ignoredTextSelectionFlags)
    }

    private fun option(type: Int, mime: String, language: String): TrackOption {
        // Builds a one-track group with the given MIME type and language, whose track is handled
        // by the device and which is not adaptive.
        val group = Tracks.Group(TrackGroup(Format.Builder().setSampleMimeType(mime).setLanguage(language).build()), false, intArrayOf(C.FORMAT_HANDLED), booleanArrayOf(false))
        // Media3 takes the group's type from the MIME type, so this fails when the type and the
        // MIME type passed disagree.
        check(group.type == type)
        return TrackOption(group, 0, TrackInfo(language, null, 2, false, false))
    }

    @Test
    fun theSaveLoopSavesPositionsOfOnDemandPanels() {
        coordinator.setLimits(null, 4)
        coordinator.play(request("movie", "/m.wav"), false)
        // A live panel beside the on-demand one, so the saves can show the loop skips it.
        coordinator.add(request("live", "/l.wav", ContentKind.LIVE))
        idleUntil { panel("movie").player.duration > 0 }
        val saved = mutableListOf<WatchProgress>()
        // Dispatchers.Main runs on Robolectric's main looper, so the loop advances only through
        // idleFor below.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch { SavePositionsLoop(coordinator, mutableStateOf({ p: WatchProgress -> saved += p })).invoke(this) }
        // 4900 ms of looper time brings no save, and 200 ms more (5100 ms in all) brings one. So
        // the first save falls between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4_900))
        assertTrue(saved.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        scope.cancel()
        // Live panels are not saved.
        assertEquals(listOf("movie"), saved.map { it.key })
        // The saved duration is the 2-second WAV's 2000 ms, already known from the idleUntil
        // above.
        assertEquals(2000L, saved.single().durationMs)
        assertNull(saved.firstOrNull { it.key == "live" })
    }

    @Test
    fun theExitCallbackSavesPositionsThenStopsThePanelsAndExits() {
        coordinator.play(request("movie", "/m.wav"), false)
        idleUntil { panel("movie").player.duration > 0 }
        val saved = mutableListOf<WatchProgress>()
        var exited = false
        // The callbacks are invoked directly. They must save the on-demand panel through the saver
        // held in the state, clear every panel and call the exit lambda.
        SunsetPlayerCallbacks(coordinator, { exited = true }, mutableStateOf({ p: WatchProgress -> saved += p })).invoke()
        assertEquals(listOf("movie"), saved.map { it.key })
        assertTrue(exited && coordinator.panels.value.isEmpty())
    }

    @Test
    fun clickingAPanelOfThePlayerGridMakesItTheOneHeard() {
        coordinator.setLimits(2, 4)
        coordinator.play(request("a", "/a.wav"), false)
        coordinator.add(request("b", "/b.wav"))
        // The panel opened by play holds the audio until another is chosen.
        assertTrue(panel("a").isAudible)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // SunsetPlayer is composed with no-op callbacks, so only the coordinator and the click
        // below drive it.
        activity.setContent { SunsetPlayer(coordinator, Modifier, {}, {}, {}, {}, {}, {}, false, null, {}, {}) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The grid panel titled "Title b" (its click target merges the title it shows).
        fun roots(v: View): List<RootForTest> =
            listOfNotNull(v as? RootForTest) + (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } }.orEmpty()
        // roots walks the decor view's tree for Compose roots, and single requires exactly one.
        val root = roots(activity.window.decorView).single()
        // getAllSemanticsNodes(true) reads the merged tree, where the clickable cell carries its
        // title. The text must match exactly as the one-entry list "Title b".
        val cellB = root.semanticsOwner.getAllSemanticsNodes(true).single {
            SemanticsActions.OnClick in it.config && it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf("Title b")
        }
        // Runs the cell's click action directly rather than a touch event, then lets the main
        // looper process it.
        cellB.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(panel("b").isAudible)
        assertFalse(panel("a").isAudible)
        // Only the panel heard decodes audio.
        assertTrue(C.TRACK_TYPE_AUDIO in panel("a").player.trackSelectionParameters.disabledTrackTypes)
        assertFalse(C.TRACK_TYPE_AUDIO in panel("b").player.trackSelectionParameters.disabledTrackTypes)
    }
}
