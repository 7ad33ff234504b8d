package com.mivizo.app

import android.view.KeyEvent.KEYCODE_BACK as BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER as OK
import android.view.KeyEvent.KEYCODE_DPAD_DOWN as DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT as LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT as RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP as UP
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// The live browser's side panel and the grid's category chips, from the TV start signed in by D-pad.

/** Signs in by D-pad with the stand-in's account; the catalog loaded. */
private fun AppDriver.signIn() {
    login()
    assertTrue(waitUntil(20_000) { state.account != null && state.items.isNotEmpty() })
}

/** The texts in the focused node, and its left edge. */
private fun AppDriver.focused(): Pair<List<String>, Float> {
    fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    val node = nodes().first { it.config.getOrNull(SemanticsProperties.Focused) == true }
    return node.all().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } } to node.boundsInRoot.left
}

/** Scrolls the live side panel (the list holding "Tu cuenta" and "Categorías") to its end. */
private fun AppDriver.scrollSide() {
    fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    val list = nodes().first { n -> SemanticsActions.ScrollToIndex in n.config && n.all().any { c -> c.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Tu cuenta" || it.text == "Categorías" } } }
    list.config[SemanticsActions.ScrollToIndex].action!!.invoke(list.config[SemanticsProperties.CollectionInfo].rowCount - 1)
    idle(200)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-w960dp-h540dp-land")
class TvLivePanelTest {
    @Test
    fun liveSidePanelShowsTheAccountFiltersByCategoryTogglesTheGuideAndOpensTheCredits() {
        tvStart().use { app ->
            app.signIn()
            app.click("En vivo")
            assertTrue(app.waitForText("Tu cuenta") && app.has(app.state.account!!.label) && app.has("Categorías"))
            // Down into the channel list, then Back: the focus goes to the panel's categories (left of the list).
            app.keys(DOWN, RIGHT, DOWN)
            assertTrue(app.focused().first.contains("Canal 24 Noticias"))
            app.key(BACK)
            val (texts, left) = app.focused()
            assertTrue("$texts $left", texts == listOf("Todos los canales") && left < app.root.width / 4)
            // A category of the panel filters the channels.
            app.click("Noticias")
            assertTrue(app.waitUntil { app.state.categoryId == "1" && app.state.visibleItems.map { it.title } == listOf("Canal 24 Noticias") })
            // The toggle hides the guide panel (its heading goes, the toggle's stays).
            app.scrollSide()
            val guides = app.texts().count { it == "Guía de programación" }
            app.click("Guía de programación")
            assertEquals(guides - 1, app.texts().count { it == "Guía de programación" })
            // The footer opens the data sources' credits.
            assertFalse(app.has("TheSportsDB"))
            app.click(app.texts().first { it.startsWith("Versión") })
            assertTrue(app.waitForText("TheSportsDB"))
            app.screenshot("tv-live-side-panel")
        }
    }

    @Test
    fun gridChipsFilterTheMoviesByCategory() {
        tvStart().use { app ->
            app.signIn()
            app.click("Películas")
            assertTrue(app.waitForText("Clásicos") && app.has("Todas"))
            assertTrue(app.waitUntil { app.state.visibleItems.size == 7 })
            app.click("Clásicos")
            assertTrue(app.waitUntil { app.state.categoryId == "11" && app.state.visibleItems.map { it.title } == listOf("Verano del 59") })
            app.screenshot("tv-grid-chips")
            // The premieres chip gathers the recent premiere categories.
            app.click("Estrenos")
            assertTrue(app.waitUntil { app.state.visibleItems.map { it.title } == listOf("El faro") })
            app.click("Todas")
            assertTrue(app.waitUntil { app.state.categoryId == null && app.state.visibleItems.size == 7 })
        }
    }
}
