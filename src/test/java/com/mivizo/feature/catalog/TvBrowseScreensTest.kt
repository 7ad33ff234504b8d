/*
 * Composes NeonGrid and NeonLive on their own inside a TV-qualified activity. Each is fed a
 * SunsetUiState built from four fixed catalog items and four categories. actions() supplies every
 * callback as a recording proxy, and show() sets the content on a dark full-size box outside touch
 * mode. waitUntil() alternates looper time with real sleeps until the collected words satisfy the
 * test's predicate or ten seconds pass. The words include content descriptions as well as texts,
 * which lets the sports test find a chip announced only by its name.
 */
package com.mivizo.feature.catalog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.platform.app.InstrumentationRegistry
import com.mivizo.core.CatalogItem
import com.mivizo.core.Category
import com.mivizo.core.ContentKind
import com.mivizo.core.EpgEntry
import com.mivizo.player.PlaybackCoordinator
import java.io.File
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
import org.robolectric.annotation.GraphicsMode

/**
 * The TV browsing screens over a small catalog (the provider stand-in's titles), composed on
 * their own: the movie grid shows the visible titles.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class, qualifiers = "es-w960dp-h540dp-land-television")
class TvBrowseScreensTest {
    /**
     * Two live channels, one movie and one series. The movie and the series carry added dates and
     * ratings, so the grid has metadata to show.
     */
    private val news = CatalogItem("101", "Canal 24 Noticias", ContentKind.LIVE, "1", null)
    private val goal = CatalogItem("102", "Gol Directo", ContentKind.LIVE, "2", null)
    private val faro = CatalogItem(
        "201", "El faro", ContentKind.MOVIE, "10", null, addedSeconds = 1_710_000_000, year = "2023",
        plot = "Un farero descubre un barco que no figura en ninguna carta.", genre = "Drama, Misterio", rating = 7.4,
    )
    private val costa = CatalogItem("301", "La costa", ContentKind.SERIES, "20", null, addedSeconds = 1_715_000_000, rating = 8.1)
    private val categories = listOf(
        Category("1", "Noticias", ContentKind.LIVE), Category("2", "Deportes", ContentKind.LIVE),
        Category("10", "Estrenos", ContentKind.MOVIE), Category("20", "Dramas", ContentKind.SERIES),
    )

    /**
     * items always holds all four titles, while visibleItems holds only what the test passes. This
     * lets the grid test tell the two lists apart.
     */
    private fun state(section: SunsetSection, visible: List<CatalogItem> = emptyList()) = SunsetUiState(
        providerUsesHttps = false, posterFocus = PosterFocus(), presetServerUrl = "", qrLoginAvailable = false,
        section = section, items = listOf(news, goal, faro, costa), liveItems = listOf(news, goal),
        visibleItems = visible, visibleSection = section, categories = categories, gridPreview = false,
    )

    /** Every callback answers with its return type's zero and is recorded as (parameter index, arguments). */
    private fun actions(calls: MutableList<Pair<Int, List<Any?>>>): SunsetActions {
        // Picks the widest non-synthetic constructor, so that every callback is passed explicitly
        // in declaration order.
        val make = SunsetActions::class.java.constructors.filter { !it.isSynthetic }.maxBy { it.parameterCount }
        // Each proxy appends (parameter index, arguments) before answering, and a null args array
        // becomes an empty list. hashCode answers the index, so the proxies hash differently.
        val arguments = make.parameterTypes.mapIndexed { index, type ->
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
                when (method.name) {
                    "invoke" -> { calls += index to args.orEmpty().toList(); if (method.returnType == java.lang.Boolean.TYPE) false else Unit }
                    "hashCode" -> index
                    "equals" -> false
                    else -> "stub"
                }
            }
        }
        return make.newInstance(*arguments.toTypedArray()) as SunsetActions
    }

    /**
     * The unmerged tree keeps each child's text and description on its own node.
     */
    private fun nodes(view: View): List<SemanticsNode> =
        (if (view is RootForTest) view.semanticsOwner.getAllSemanticsNodes(false) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) } else emptyList())

    /**
     * Joins texts and content descriptions, so an icon-only element can still be matched by its
     * name.
     */
    private fun SemanticsNode.words() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /**
     * Lazy, so only the sports test, which hands the coordinator to NeonLive, builds it.
     */
    private val coordinator by lazy { PlaybackCoordinator(InstrumentationRegistry.getInstrumentation().targetContext) }

    private fun show(content: @Composable () -> Unit): ComponentActivity {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { Box(Modifier.fillMaxSize().background(NInk)) { content() } }
        return activity
    }

    /** Runs frames and waits in real time (work on the default dispatcher) until [ready]. */
    private fun waitUntil(activity: ComponentActivity, ready: (List<String>) -> Boolean): List<String> {
        // The deadline is in real time, because part of the work runs off the main thread and does
        // not move with looper time.
        val end = System.currentTimeMillis() + 10_000
        var words = emptyList<String>()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            words = nodes(activity.window.decorView).flatMap { it.words() }
            if (ready(words)) return words
            Thread.sleep(20)
        }
        // On timeout the last words are returned instead of thrown, so the caller's assertion
        // message shows what was on screen.
        return words
    }

    private fun screenshot(activity: ComponentActivity, name: String) {
        val view = activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun gridShowsTheVisibleTitles() {
        val state = state(SunsetSection.MOVIES, listOf(faro))
        val activity = show { NeonGrid(state, actions(mutableListOf()), {}, true) }
        val words = waitUntil(activity) { "El faro" in it }
        // La costa is in items but not in visibleItems, so its absence shows the grid draws only
        // the visible list.
        assertTrue(words.toString(), "El faro" in words && "La costa" !in words)
        screenshot(activity, "tv-movies")
    }

    @Test
    fun sportsChipsCarryTheirCategoryName() {
        val state = state(SunsetSection.SPORTS, listOf(goal))
        val activity = show { NeonLive(state, actions(mutableListOf()), coordinator, false, {}, null, false) }
        // The returned words are not used; the check below reads the content descriptions again
        // from a fresh walk.
        waitUntil(activity) { "Gol Directo" in it }
        // The sport chip (icon and name) is announced by its name.
        val described = nodes(activity.window.decorView).flatMap { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        assertTrue(described.toString(), "Deportes" in described)
        screenshot(activity, "tv-sports")
    }
}
