/*
 * Renders two small screens in fresh Robolectric activities with native graphics. One uses
 * SunsetTheme; the other uses the TV MaterialTheme with a hand-built dark ColorScheme. render
 * composes the content, drains the main looper, fails unless the expected text is in the semantics
 * tree, and then writes the decor view as a PNG named after the screen. The only assertion is that
 * the text is present; how the fonts look is judged from the saved images.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.tokens.ColorDarkTokens as T
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The phone and TV themes draw a screen with the app's fonts (res/font); screenshots in target/screens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThemeRenderTest {
    /**
     * Each call builds its own activity, so the two themes never share a composition.
     */
    private fun render(name: String, text: String, content: @Composable () -> Unit) {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent(content = content)
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        // The text check runs before drawing, so a missing label fails with the screen's name
        // instead of leaving a blank image.
        assertTrue("$name shows \"$text\"", text in texts(root))
        // coerceAtLeast(1) keeps createBitmap from throwing on a zero-sized root.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens/$name.png").apply { parentFile?.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Reads the unmerged tree of each Compose root, so a label counts even when it sits inside a
     * merged parent.
     */
    private fun texts(view: View): List<String> =
        (if (view is RootForTest) view.semanticsOwner.getAllSemanticsNodes(false).flatMap { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        } else emptyList()) + (if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList())

    @Test
    fun phoneAndTvThemesDrawWithTheAppFonts() {
        render("theme-phone", "Películas y series") {
            SunsetTheme(darkTheme = true) {
                Box(Modifier.fillMaxSize().background(ScBg).padding(24.dp)) {
                    Text("Películas y series", color = Cyan, style = MaterialTheme.typography.headlineMedium)
                }
            }
        }
        // The TV scheme as the app's root builds it: dark tokens with the neon primary, background and surface.
        val neon = ColorScheme(Cyan, T.OnPrimary, T.PrimaryContainer, T.OnPrimaryContainer, T.InversePrimary, T.Secondary,
            T.OnSecondary, T.SecondaryContainer, T.OnSecondaryContainer, T.Tertiary, T.OnTertiary, T.TertiaryContainer,
            T.OnTertiaryContainer, Ink, T.OnBackground, Panel, T.OnSurface, T.SurfaceVariant, T.OnSurfaceVariant, Cyan,
            T.InverseSurface, T.InverseOnSurface, T.Error, T.OnError, T.ErrorContainer, T.OnErrorContainer, T.Border,
            T.BorderVariant, T.Scrim)
        // Unlike the phone screen, this one has no SunsetTheme around it and takes its style from
        // NType.display directly.
        render("theme-tv", "EN VIVO") {
            androidx.tv.material3.MaterialTheme(neon) {
                Box(Modifier.fillMaxSize().background(NInk).padding(24.dp)) { Text("EN VIVO", style = NType.display) }
            }
        }
    }
}
