package com.mivizo.app

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import androidx.test.platform.app.InstrumentationRegistry
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.net.BindException
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import stubs.xtream.XtreamStub

/**
 * Starts the app as Android starts it (the manifest's Application, then its LAUNCHER activity) and drives it through
 * Compose semantics: texts, clicks, typing, D-pad keys and screenshots. The test class needs
 * `@RunWith(RobolectricTestRunner::class)` and `@GraphicsMode(GraphicsMode.Mode.NATIVE)` (for screenshots).
 *
 *     AppDriver.start(tv = false).use { app ->
 *         app.waitForText("Entrar")
 *         app.type("Usuario", "demo"); app.click("Entrar")
 *         app.screenshot("login")
 *     }
 *
 * `tv = true` adds the `television` qualifier before the launch and makes `UiModeManager` report a television
 * (Robolectric's does not follow the qualifier), so the app picks its TV UI. The stand-ins run: [xtream] (provider, its address in [xtream].baseUrl) and the backend
 * stand-in on 127.0.0.1:443 (`BackendServer.ensure()`).
 */
class AppDriver private constructor(val scenario: ActivityScenario<Activity>, val xtream: XtreamStub) : Closeable {
    companion object {
        /**
         * [qualifiers] are added to the default ones (e.g. "es", "w960dp-h540dp-land"); [tv] adds "television"; [port] is
         * the provider stand-in's (0: a free one); [newProcess] false starts the activity again in the same process (a
         * test's second start, whose settings store stays the one of its files); [pastFirstRun] starts as after the first
         * run (the intro played, the language asked and the welcome seen).
         */
        fun start(
            tv: Boolean = false,
            qualifiers: String? = null,
            backend: Boolean = true,
            port: Int = 0,
            newProcess: Boolean = true,
            pastFirstRun: Boolean = false,
            before: (Context) -> Unit = {},
        ): AppDriver {
            qualifiers?.takeIf { it.isNotBlank() }?.let { RuntimeEnvironment.setQualifiers("+$it".replace("++", "+")) }
            if (tv) RuntimeEnvironment.setQualifiers("+television")
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            val ui = app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            if (tv) {
                // Robolectric's UiModeManager does not follow the qualifier (it reports UNDEFINED): a TV reports television.
                shadowOf(ui).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
                check(ui.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) { "UiModeManager does not report a television" }
                // A TV has no touch screen: its windows are out of touch mode, so clickables take the D-pad focus.
                InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
            }
            if (newProcess) {
                freshSettingsStore()
                freshWorkManager(app)
            }
            val xtream = provider(port)
            if (backend) BackendServer.ensure()
            if (pastFirstRun) {
                Prefs.introPlayed = true
                app.getSharedPreferences("sunset_boot", Context.MODE_PRIVATE).edit()
                    .putBoolean("language_asked", true).putBoolean("welcome_seen", true).commit()
            }
            before(app)
            val intent = checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) { "no LAUNCHER activity" }
            val scenario = ActivityScenario.launch<Activity>(intent)
            return AppDriver(scenario, xtream).also { it.idle() }
        }

        /**
         * Robolectric makes a new Application (and files dir) per test in one process, while the settings store is a
         * process-wide singleton bound to the first test's files: the app starts with a store of its own files, as a
         * new process would.
         */
        /** The provider stand-in on [port]; a fixed port that another test JVM holds is waited for (up to two minutes). */
        private fun provider(port: Int): XtreamStub {
            val deadline = System.currentTimeMillis() + 120_000
            while (true) {
                try {
                    return XtreamStub.start(port = port)
                } catch (e: BindException) {
                    if (port == 0 || System.currentTimeMillis() > deadline) throw e
                    Thread.sleep(500)
                }
            }
        }

        /** WorkManager is process-wide too, bound to the first test's Application: this one gets its own, as at a start. */
        private fun freshWorkManager(app: Context) {
            WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
            WorkManagerImpl.setDelegate(null)
            initWorkManager(app)
        }

        private fun freshSettingsStore() {
            val holder = Class.forName("com.mivizo.app.LocalSettingsKt").getDeclaredField("settingsStore\$delegate")
                .apply { isAccessible = true }.get(null)
            holder.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(holder, null)
        }
    }

    val activity: Activity
        get() {
            var found: Activity? = null
            scenario.onActivity { found = it }
            return found!!
        }

    val root: View get() = activity.window.decorView

    /**
     * Lets the main looper run [millis] of its clock (frames, delays) in 16 ms steps. Compose measures what changed
     * inside a root on its draw pass, which Robolectric's windows never make: each step measures and lays out the
     * roots as a frame would (as Compose's own test rule does), so lazy lists compose their items. As much real time
     * passes: a `delay` in a composition's effect counts real time (Compose's main dispatcher has no clock of its own,
     * so coroutines time its delays on their own thread), as on a device.
     */
    fun idle(millis: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        layout()
        val start = System.currentTimeMillis()
        var left = millis
        while (left > 0) {
            looper.idleFor(Duration.ofMillis(minOf(16, left)))
            layout()
            left -= 16
            val ahead = millis - maxOf(left, 0) - (System.currentTimeMillis() - start)
            if (ahead > 0) Thread.sleep(ahead)
        }
        looper.idle()
        layout()
    }

    private fun layout() = roots().forEach { it.measureAndLayoutForTest() }

    /** Runs the main looper and waits in real time (background work, stand-ins) until [ready] or [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 10_000, ready: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle(32)
            checkNoCrash()
            if (ready()) return true
            if (System.currentTimeMillis() > deadline) return false
            Thread.sleep(20)
        }
    }

    /** The app's crash handler keeps a crash (a composition stops with it) as a report in filesDir/crashes: fail on it. */
    private fun checkNoCrash() {
        // Non-fatal reports (a multiview incident) are kept there too: only a crash fails.
        val report = File(activity.filesDir, "crashes").listFiles()?.firstOrNull { "\"fatal\":false" !in it.readText() } ?: return
        error("the app crashed: " + report.readText().replace("\\n", "\n").replace("\\t", "\t").take(4000))
    }

    fun waitForText(text: String, timeoutMs: Long = 10_000): Boolean = waitUntil(timeoutMs) { texts().any { text in it } }

    /** Every semantics node of every Compose root in the window (unmerged). */
    fun nodes(): List<SemanticsNode> = roots().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    private fun roots(): List<RootForTest> {
        val owners = mutableListOf<RootForTest>()
        fun walk(v: View) {
            if (v is RootForTest) owners += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // Dialogs and popups are windows of their own: take every root view of the process.
        rootViews().forEach { walk(it) }
        return owners
    }

    private fun rootViews(): List<View> {
        val views = runCatching {
            val global = Class.forName("android.view.WindowManagerGlobal")
            val instance = global.getMethod("getInstance").invoke(null)
            @Suppress("UNCHECKED_CAST")
            (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
        }.getOrDefault(emptyList())
        return (listOf(root) + views).distinct()
    }

    /** Visible texts (Text and EditableText), in semantics order. */
    fun texts(): List<String> = nodes().flatMap { it.texts() }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    private fun SemanticsNode.descriptions(): List<String> = config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** The node showing [text] (or described by it), or its nearest clickable ancestor. */
    private fun clickable(text: String): SemanticsNode {
        val matches = nodes().filter { n -> text in n.texts() || text in n.descriptions() }
        check(matches.isNotEmpty()) { "no \"$text\" on screen: ${texts()}" }
        for (n in matches) {
            var node: SemanticsNode? = n
            while (node != null) {
                if (SemanticsActions.OnClick in node.config) return node
                node = node.parent
            }
        }
        error("\"$text\" is not clickable")
    }

    private fun SemanticsNode.descendants(): List<SemanticsNode> = children.flatMap { listOf(it) + it.descendants() }

    fun has(text: String): Boolean = nodes().any { n -> n.texts().any { text in it } || text in n.descriptions() }

    /** Clicks the node with this text or content description (SemanticsActions.OnClick). */
    fun click(text: String) {
        clickable(text).config[SemanticsActions.OnClick].action!!.invoke()
        idle(100)
    }

    /** Types into the text field whose label, placeholder or current text shows [label]. */
    fun type(label: String, value: String) {
        val fields = nodes().filter { SemanticsActions.SetText in it.config }
        val field = fields.firstOrNull { f ->
            f.texts().any { label in it } || label in f.descriptions() ||
                f.descendants().any { c -> c.texts().any { label in it } }
        } ?: fields.firstOrNull { f -> generateSequence(f.parent) { it.parent }.take(3).any { p -> p.texts().any { label in it } } }
        checkNotNull(field) { "no field \"$label\" among ${fields.size} fields; texts: ${texts()}" }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle(100)
    }

    /**
     * A key pressed on the remote (D-pad: KeyEvent.KEYCODE_DPAD_*, KEYCODE_BACK, ...), down and up, through the window's
     * input stages as the system delivers it (a D-pad key that nothing takes moves the focus, as on a device).
     */
    fun key(code: Int) {
        // The screen draws its frame before the key arrives (Compose places its layers as it draws; focus moves by their places).
        if (root.width > 0) root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        val input = root.javaClass.getMethod("getViewRootImpl").invoke(root)
        val dispatch = input.javaClass.getMethod("dispatchInputEvent", android.view.InputEvent::class.java)
        val now = SystemClock.uptimeMillis()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            dispatch.invoke(input, KeyEvent(now, now, action, code, 0))
            idle()
        }
        idle(100)
    }

    /** Presses Back as the system does (through the activity's OnBackPressedDispatcher). */
    fun back() = key(KeyEvent.KEYCODE_BACK)

    /** Draws the activity's window, then the dialogs' windows over it (centred, or at the bottom), into target/screens/[name].png. */
    fun screenshot(name: String): File {
        val view = root
        val w = if (view.width > 0) view.width else 1080
        val h = if (view.height > 0) view.height else 1920
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        view.draw(canvas)
        for (window in rootViews().filter { it !== view && it.isShown && it.width > 0 }) {
            val gravity = (window.layoutParams as? WindowManager.LayoutParams)?.gravity ?: Gravity.CENTER
            val top = if (gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM) h - window.height else (h - window.height) / 2
            canvas.save()
            canvas.translate(((w - window.width) / 2).toFloat(), top.toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        val file = File(if (name.endsWith(".png")) name else "target/screens/$name.png")
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    override fun close() {
        runCatching { scenario.close() }
        xtream.close()
    }
}
