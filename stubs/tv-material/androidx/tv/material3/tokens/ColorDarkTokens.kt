// Stand-in for androidx.tv:tv-material, which no registry serves (README): only what the app calls.
package androidx.tv.material3.tokens

import androidx.compose.material3.darkColorScheme

/** The dark baseline colours, taken from Compose material3's dark scheme. */
object ColorDarkTokens {
    /**
     * Every token here is read from Compose material3's darkColorScheme() when this object is
     * first used, whereas tv-material sets its tokens from its own palette constants.
     */
    private val dark = darkColorScheme()
    val Primary = dark.primary
    val OnPrimary = dark.onPrimary
    val PrimaryContainer = dark.primaryContainer
    val OnPrimaryContainer = dark.onPrimaryContainer
    val InversePrimary = dark.inversePrimary
    val Secondary = dark.secondary
    val OnSecondary = dark.onSecondary
    val SecondaryContainer = dark.secondaryContainer
    val OnSecondaryContainer = dark.onSecondaryContainer
    val Tertiary = dark.tertiary
    val OnTertiary = dark.onTertiary
    val TertiaryContainer = dark.tertiaryContainer
    val OnTertiaryContainer = dark.onTertiaryContainer
    val Background = dark.background
    val OnBackground = dark.onBackground
    val Surface = dark.surface
    val OnSurface = dark.onSurface
    val SurfaceVariant = dark.surfaceVariant
    val OnSurfaceVariant = dark.onSurfaceVariant
    val InverseSurface = dark.inverseSurface
    val InverseOnSurface = dark.inverseOnSurface
    val Error = dark.error
    val OnError = dark.onError
    val ErrorContainer = dark.errorContainer
    val OnErrorContainer = dark.onErrorContainer
    val Border = dark.outline
    val BorderVariant = dark.outlineVariant
    val Scrim = dark.scrim
}
