// Stand-in for androidx.tv:tv-material, which no registry serves (README): only what the app calls.
package androidx.tv.material3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.tv.material3.tokens.ColorDarkTokens

/** The TV colour roles, in the library's constructor order. */
@Immutable
class ColorScheme(
    val primary: Color,
    val onPrimary: Color,
    val primaryContainer: Color,
    val onPrimaryContainer: Color,
    val inversePrimary: Color,
    val secondary: Color,
    val onSecondary: Color,
    val secondaryContainer: Color,
    val onSecondaryContainer: Color,
    val tertiary: Color,
    val onTertiary: Color,
    val tertiaryContainer: Color,
    val onTertiaryContainer: Color,
    val background: Color,
    val onBackground: Color,
    val surface: Color,
    val onSurface: Color,
    val surfaceVariant: Color,
    val onSurfaceVariant: Color,
    val surfaceTint: Color,
    val inverseSurface: Color,
    val inverseOnSurface: Color,
    val error: Color,
    val onError: Color,
    val errorContainer: Color,
    val onErrorContainer: Color,
    val border: Color,
    val borderVariant: Color,
    val scrim: Color,
)

private val LocalColorScheme = staticCompositionLocalOf {
    with(ColorDarkTokens) {
        ColorScheme(
            Primary, OnPrimary, PrimaryContainer, OnPrimaryContainer, InversePrimary,
            Secondary, OnSecondary, SecondaryContainer, OnSecondaryContainer,
            Tertiary, OnTertiary, TertiaryContainer, OnTertiaryContainer,
            Background, OnBackground, Surface, OnSurface, SurfaceVariant, OnSurfaceVariant, Primary,
            InverseSurface, InverseOnSurface, Error, OnError, ErrorContainer, OnErrorContainer,
            Border, BorderVariant, Scrim,
        )
    }
}

/** Provides [colorScheme] to the TV components below it. */
@Composable
fun MaterialTheme(colorScheme: ColorScheme = MaterialTheme.colorScheme, content: @Composable () -> Unit) {
    // The library's MaterialTheme also takes shapes and typography and provides them to its
    // components; here only the colour scheme is taken and provided.
    CompositionLocalProvider(LocalColorScheme provides colorScheme, content = content)
}

object MaterialTheme {
    val colorScheme: ColorScheme
        @Composable @ReadOnlyComposable get() = LocalColorScheme.current
}
