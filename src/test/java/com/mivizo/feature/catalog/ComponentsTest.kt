/*
 * Composes the shared catalog widgets in one Robolectric activity with native graphics, then
 * drives them through their semantics nodes as a browse page would use them. It clicks chips and
 * buttons, sets the search field's text, and moves focus with D-pad key events. The helper
 * functions gather semantics nodes from every Compose root under the decor view, so lookups go by
 * visible text and click actions. Each step drains the main looper before it reads the tree,
 * because recomposition only runs once queued work is idled. The test ends by drawing the decor
 * view into a PNG under target/screens.
 */
package com.mivizo.feature.catalog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.test.platform.app.InstrumentationRegistry
import com.mivizo.core.Category
import com.mivizo.core.ContentKind
import java.io.File
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The shared components as a browse page shows them: clicks, typing, the category rule and the D-pad focus. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class, qualifiers = "es-w960dp-h600dp-land")
class ComponentsTest {
    /**
     * Runs every task already queued on the paused main looper, where recomposition and click
     * handling happen. Without it, state changes do not reach the semantics tree.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Walks the view tree depth-first and gathers nodes from each Compose root. Passing true asks
     * for the merged tree, so a button's label sits on the same node as its click action, which
     * node() below depends on.
     */
    private fun nodes(view: View): List<SemanticsNode> =
        (if (view is RootForTest) view.semanticsOwner.getAllSemanticsNodes(true) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) } else emptyList())

    /**
     * A merged node can carry several strings. A node with no Text property gives an empty list
     * instead of null.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /**
     * A missing Focused property counts as not focused, so nodes that cannot take focus read
     * false.
     */
    private fun SemanticsNode.focused() = config.getOrNull(SemanticsProperties.Focused) == true

    /** Every callback answers with its return type's zero; onCategory records the ids it gets. */
    private fun actions(categories: MutableList<String?>): SunsetActions {
        // Takes the public constructor with the most parameters and skips synthetic ones, such as
        // the default-arguments bridge, so that every callback is passed explicitly in declaration
        // order.
        val make = SunsetActions::class.java.constructors.filter { !it.isSynthetic }.maxBy { it.parameterCount }
        // Position 6 is treated as the onCategory slot, so any parameter added or moved before it
        // sends chip clicks elsewhere. Every other slot gets a proxy whose invoke answers Unit,
        // hashCode 0 and equals false.
        val arguments = make.parameterTypes.mapIndexed { index, type ->
            if (index == 6) { { id: String? -> categories += id } } // onCategory
            else Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
                when (method.name) {
                    "invoke" -> Unit
                    "hashCode" -> 0
                    "equals" -> false
                    else -> "stub"
                }
            }
        }
        // The spread array must match the constructor's parameter count and types, or newInstance
        // throws.
        return make.newInstance(*arguments.toTypedArray()) as SunsetActions
    }

    @Test
    fun componentsClickTypeFilterAndShowFocus() {
        // Holds each id onCategory receives, in order. The 'all' chip reports null, as the
        // assertion below shows.
        val picked = mutableListOf<String?>()
        val state = SunsetUiState(
            providerUsesHttps = false, posterFocus = PosterFocus(), presetServerUrl = "", qrLoginAvailable = false,
            section = SunsetSection.MOVIES, categoryId = "c1",
            categories = listOf(
                Category("c1", "Acción", ContentKind.MOVIE), Category("c2", "Comedia", ContentKind.MOVIE),
                Category("l1", "Noticias", ContentKind.LIVE), Category("x1", "adult xxx", ContentKind.MOVIE),
            ),
        )
        // Plain locals captured by the callbacks, so the assertions read them directly after each
        // idle.
        var entered = 0
        var played = 0
        var query = ""
        // Only the Reproducir button takes this requester, so requestFocus below lands on it.
        val playFocus = FocusRequester()
        // A TV is never in touch mode: only then do clickables take the focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // setup() runs create, start and resume, so the window is attached before the content is
        // set.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            SunsetTheme(darkTheme = true) {
                // The field's text lives in remembered state, which keeps SearchField controlled.
                // The update lambda both stores the text and copies it into query.
                var text by remember { mutableStateOf("") }
                Column(Modifier.fillMaxSize().background(ScBg).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Heading("Películas", "Todo tu catálogo")
                    SearchField(text, { text = it; query = it })
                    CategoryChips(state, actions(picked), isTv = false)
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        BrandButton("Entrar", { entered++ })
                        BrandButton("Cancelar", {}, secondary = true)
                        NButton("Reproducir", { played++ }, primary = true, focusRequester = playFocus)
                        NButton("Mi lista", {})
                    }
                    Column(Modifier.width(420.dp)) { NSettingRow("Sonido de avances", "Activado", pinned = true, onClick = {}) }
                    ErrorNotice("El PIN no es correcto")
                }
            }
        }
        // The first idle composes and lays out the content; before it, the semantics tree is
        // empty.
        idle()
        val root = activity.window.decorView
        // Matches the first node that both shows the text and has a click action, so plain labels
        // with the same word are skipped. first throws if no such node exists.
        fun node(text: String) = nodes(root).first { text in it.texts() && SemanticsActions.OnClick in it.config }
        // Invokes the click action directly instead of a touch, then idles so the resulting
        // recomposition lands before the next lookup.
        fun click(text: String) { node(text).config[SemanticsActions.OnClick].action!!.invoke(); idle() }

        // The chips: "all" and the movie categories; neither live nor adult ones.
        val shown = nodes(root).flatMap { it.texts() }
        assertTrue(shown.containsAll(listOf("Todas", "Acción", "Comedia")))
        assertFalse("Noticias" in shown || "adult xxx" in shown)
        // Comedia reports c2 and Todas reports null. The list equality pins both values and their
        // order.
        click("Comedia")
        click("Todas")
        assertEquals(listOf("c2", null), picked)

        click("Entrar")
        assertEquals(1, entered)

        // Typing reaches the callback and brings the clear button, which empties the field.
        val field = nodes(root).first { SemanticsActions.SetText in it.config }
        // SetText replaces the whole field content as if typed, going through the field's update
        // lambda.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("dune"))
        idle()
        assertEquals("dune", query)
        // The clear button appears only once the field holds text, so this lookup also proves that
        // it appeared.
        click("Borrar")
        assertEquals("", query)

        // The D-pad: the TV button takes the focus, shows it, and OK plays.
        playFocus.requestFocus()
        idle()
        assertTrue(node("Reproducir").focused())
        assertFalse(node("Mi lista").focused())
        // A full press-and-release pair is sent, because clickables act on the key release that
        // follows a press.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        idle()
        assertEquals(1, played)
        // Moves focus to the next focusable in the row, which is Mi lista.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))
        idle()
        assertTrue(node("Mi lista").focused())

        // coerceAtLeast(1) keeps createBitmap from throwing if the root has zero width or height.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens/components.png").apply { parentFile?.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
