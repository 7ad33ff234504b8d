/*
 * The stored fields do not keep the roles their names suggest. The four-argument constructor turns
 * its first Int into the changed flags and its second into the branch selector. The three-argument
 * constructor always picks branch 3. invoke casts both stored values to the parameter types of the
 * chosen composable, so a mismatched pair throws ClassCastException. Every branch returns Unit.
 */
package com.mivizo.app

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import com.mivizo.core.CatalogItem
import com.mivizo.feature.catalog.Artwork
import com.mivizo.feature.catalog.NStageCompact
import com.mivizo.feature.catalog.NUpcomingCaption
import com.mivizo.feature.catalog.NWelcomeNotice
import com.mivizo.feature.catalog.NeonPinOffer
import com.mivizo.feature.catalog.SettingsGroup
import com.mivizo.feature.catalog.SunsetUiState
import com.mivizo.feature.catalog.TrailerPreviewHost
import com.mivizo.feature.catalog.TrailerPreviewSurface

// Reanudación de recomposición: vuelve a llamar al composable elegido por `id` con sus dos
// argumentos guardados, el Composer recibido y las marcas de cambio actualizadas.
class SunsetTrailerExternalSyntheticLambda2 private constructor(
    private val id: Int,
    private val sceneRoot: Any?,
    private val preview: Any?,
    private val liveTransitionScope: Int,
) : (Any?, Any?) -> Any? {
    /**
     * The parameter names cross over: id becomes the flags and preview the branch selector.
     * Channel becomes the first composable argument and scene the second.
     */
    constructor(id: Int, preview: Int, channel: Any?, scene: Any?) : this(
        id = preview,
        sceneRoot = channel,
        preview = scene,
        liveTransitionScope = id,
    )

    /**
     * compact is stored in preview and backdropScope in sceneRoot, so branch 3 passes compact
     * first.
     */
    constructor(compact: () -> Unit, backdropScope: () -> Unit, topPadding: Int) : this(
        id = 3,
        sceneRoot = backdropScope,
        preview = compact,
        liveTransitionScope = topPadding,
    )

    /**
     * Every branch ORs 1 into the stored flags before updateChangedFlags. For example, a stored 6
     * becomes 7, and 7 stays 7.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? = when (id) {
        0 -> {
            SunsetTrailer(
                (sceneRoot as String),
                (preview as () -> Unit),
                composer as Composer,
                updateChangedFlags(liveTransitionScope or 1),
            )
            Unit
        }

        // The second value may be null here, because it is cast to Int?.
        1 -> {
            NUpcomingCaption(
                (sceneRoot as String),
                (preview as Int?),
                composer as Composer,
                updateChangedFlags(liveTransitionScope or 1),
            )
            Unit
        }

        2 -> {
            NStageCompact(
                (sceneRoot as SunsetUiState),
                (preview as CatalogItem),
                composer as Composer,
                updateChangedFlags(liveTransitionScope or 1),
            )
            Unit
        }

        // Only this branch passes preview before sceneRoot, which matches how the three-argument
        // constructor stored them.
        3 -> {
            NeonPinOffer(
                (preview as () -> Unit),
                (sceneRoot as () -> Unit),
                composer as Composer,
                updateChangedFlags(liveTransitionScope or 1),
            )
            Unit
        }

        4 -> {
            NWelcomeNotice(
                (sceneRoot as String),
                (preview as Brush),
                composer as Composer,
                updateChangedFlags(liveTransitionScope or 1),
            )
            Unit
        }

        5 -> {
            // The second value must already be a ComposableLambda and not a plain function, or the
            // cast fails.
            SettingsGroup(
                (sceneRoot as String),
                (preview as ComposableLambda),
                composer as Composer,
                updateChangedFlags(liveTransitionScope or 1),
            )
            Unit
        }

        6 -> {
            Artwork(
                (sceneRoot as CatalogItem),
                (preview as Modifier),
                (composer as Composer),
                updateChangedFlags(liveTransitionScope or 1),
            )
            Unit
        }

        else -> {
            TrailerPreviewSurface(
                (sceneRoot as TrailerPreviewHost),
                (preview as Modifier),
                composer as Composer,
                updateChangedFlags(liveTransitionScope or 1),
            )
            Unit
        }
    }
}
