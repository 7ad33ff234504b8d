/*
 * Composes the app root as three nested stages, each a new instance of this class with a different
 * classId. Stage 0 builds a TV colour scheme and hands MaterialTheme a stage 2 lambda. Stage 2
 * wraps a full-size Surface around a stage 1 lambda. Stage 1 chooses the screen and any dialogs
 * from SunsetUiState. Every stage passes on the same actions, state, coordinator, isTv and
 * trailerOpen, so the innermost content sees the values the outer instance was built with.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.FillWholeMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.graphics.Color
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.tokens.ColorDarkTokens
import com.mivizo.player.PlaybackCoordinator
import kotlin.jvm.functions.Function2

/**
 * Root app content. classId 0 applies the theme, 2 draws the background surface
 * and 1 picks the screen plus any open dialogs.
 */
class SunsetAppUiLambda(
    private val classId: Int,
    private val actions: SunsetActions,
    private val state: SunsetUiState,
    private val coordinator: PlaybackCoordinator,
    private val isTv: Boolean,
    private val trailerOpen: Boolean
) : Function2<ComposerImpl, Int, Unit> {

    /**
     * Any classId other than 0 or 1 falls through to the surface stage, which is how the instance
     * built with 2 reaches it.
     */
    override fun invoke(composer: ComposerImpl, changed: Int) {
        when (classId) {
            0 -> themed(composer, changed)
            1 -> content(composer, changed)
            else -> surface(composer, changed)
        }
    }

    private fun themed(composer: ComposerImpl, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The arguments are positional, and each slot takes the matching dark token except the
            // slots filled with Cyan, Ink and Panel.
            val scheme = ColorScheme(
                Cyan,
                ColorDarkTokens.OnPrimary,
                ColorDarkTokens.PrimaryContainer,
                ColorDarkTokens.OnPrimaryContainer,
                ColorDarkTokens.InversePrimary,
                ColorDarkTokens.Secondary,
                ColorDarkTokens.OnSecondary,
                ColorDarkTokens.SecondaryContainer,
                ColorDarkTokens.OnSecondaryContainer,
                ColorDarkTokens.Tertiary,
                ColorDarkTokens.OnTertiary,
                ColorDarkTokens.TertiaryContainer,
                ColorDarkTokens.OnTertiaryContainer,
                Ink,
                ColorDarkTokens.OnBackground,
                Panel,
                ColorDarkTokens.OnSurface,
                ColorDarkTokens.SurfaceVariant,
                ColorDarkTokens.OnSurfaceVariant,
                Cyan,
                ColorDarkTokens.InverseSurface,
                ColorDarkTokens.InverseOnSurface,
                ColorDarkTokens.Error,
                ColorDarkTokens.OnError,
                ColorDarkTokens.ErrorContainer,
                ColorDarkTokens.OnErrorContainer,
                ColorDarkTokens.Border,
                ColorDarkTokens.BorderVariant,
                ColorDarkTokens.Scrim
            )
            // The theme's content is a remembered lambda wrapping a stage 2 instance, so the
            // surface and everything inside it compose under this colour scheme.
            MaterialTheme(
                scheme,
                null,
                null,
                rememberComposableLambda(
                    -963282465,
                    SunsetAppUiLambda(2, actions, state, coordinator, isTv, trailerOpen),
                    composer
                ),
                composer,
                3072
            )
        }
    }

    private fun content(composer: ComposerImpl, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Without an account, the user sees the opening screen or the login screen. Demo mode
            // counts as signed in and goes straight to the catalog.
            if (state.account == null && !state.isDemo) {
                composer.startReplaceGroup(-793347075)
                // Example: a stored login that is still loading shows OpeningScreen. Once loading
                // turns false while account is still null, LoginScreen takes over.
                if (state.storedLogin && state.loading) {
                    composer.startReplaceGroup(-1965248813)
                    OpeningScreen(0, composer)
                } else {
                    composer.startReplaceGroup(-1965248123)
                    LoginScreen(state, actions, isTv, composer, 8)
                }
                // Two ends are needed here because two groups are open: the inner one from
                // whichever branch ran, and the outer one opened for the signed-out case.
                composer.end(false)
                composer.end(false)
            } else {
                composer.startReplaceGroup(-793091418)
                CatalogScreen(state, actions, coordinator, isTv, composer, 520)
                composer.end(false)
            }
            // Dialogs are composed after the screen, each inside its own replace group, so showing
            // or hiding one does not change the group structure around the others.
            composer.startReplaceGroup(-1965242821)
            // The detail dialog shows while details are selected or still loading, but never while
            // a trailer is open. For example, detailsLoading true with trailerOpen true shows
            // nothing.
            if ((state.selectedDetails != null || state.detailsLoading) && !trailerOpen) {
                DetailDialog(state, actions, isTv, composer, 8)
            }
            composer.end(false)
            composer.startReplaceGroup(-1965237536)
            if (state.showPanelPicker) {
                PanelPicker(state, actions, isTv, composer, 8)
            }
            composer.end(false)
            // A non-null pinMode is the only condition for composing the PIN dialog.
            if (state.pinMode != null) {
                PinDialog(state, actions, isTv, composer, 8)
            }
        }
    }

    private fun surface(composer: ComposerImpl, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Draws a full-size Surface coloured Ink with white as the content colour, then
            // composes the stage 1 content inside it.
            Surface(
                FillWholeMaxSize,
                null,
                Ink,
                Color.White,
                0f,
                null,
                rememberComposableLambda(
                    1278526074,
                    SunsetAppUiLambda(1, actions, state, coordinator, isTv, trailerOpen),
                    composer
                ),
                composer,
                12586374,
                114
            )
        }
    }
}
