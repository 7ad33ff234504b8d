package com.mivizo.feature.catalog

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

// Phone palette, under the names the phone screens use (the TV's are the N* colours of NeonTheme.kt).
val Ink = Color(0xFF0A0A0F)
val Panel = Color(0xFF16161E)
val Cyan = Color(0xFF00F0FF)
val Magenta = Color(0xFFFF2D95)
val Muted = Color(0xFF9AA0AE)
val Outline = Color(0xFF2A2A38)

/** Background behind the whole app. */
val ScBg = Ink

private fun TextStyle.inter() = copy(fontFamily = NFont)

/** Material's type scale set in the app's font. */
private val SunsetType = Typography().run {
    Typography(
        displayLarge = displayLarge.inter(), displayMedium = displayMedium.inter(), displaySmall = displaySmall.inter(),
        headlineLarge = headlineLarge.inter(), headlineMedium = headlineMedium.inter(), headlineSmall = headlineSmall.inter(),
        titleLarge = titleLarge.inter(), titleMedium = titleMedium.inter(), titleSmall = titleSmall.inter(),
        bodyLarge = bodyLarge.inter(), bodyMedium = bodyMedium.inter(), bodySmall = bodySmall.inter(),
        labelLarge = labelLarge.inter(), labelMedium = labelMedium.inter(), labelSmall = labelSmall.inter(),
    )
}

/** The app's Material theme: neon on [Ink] when [darkTheme], a light scheme with the same accents otherwise. */
@Composable
fun SunsetTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    val colors = if (darkTheme) {
        darkColorScheme(
            primary = Cyan, onPrimary = Ink, secondary = Magenta, background = Ink, onBackground = Color.White,
            surface = Panel, onSurface = Color.White, outline = Outline,
        )
    } else {
        lightColorScheme(primary = Color(0xFF00838F), secondary = Color(0xFFC2185B))
    }
    MaterialTheme(colorScheme = colors, typography = SunsetType, content = content)
}
