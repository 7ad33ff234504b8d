package com.mivizo.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R

// Measures of the TV browsing screens (home stage and rows, grids).

/** Side inset of rows and grids inside the shell's content column. */
val EDGE = 16.dp

/** Height of the home stage (hero) and how far the first row reaches up into it. */
val STAGE_H = 300.dp
val STAGE_OVERLAP = 40.dp

/** Margins of the stage grid's single card row. */
val STAGE_GRID_TOP = 16.dp
val STAGE_GRID_BOTTOM = 24.dp

/** A home poster (2:3), the gap between cards, and a live card (16:9). */
val HOME_POSTER_W = 120.dp
val HOME_POSTER_H = 180.dp
val HOME_POSTER_GAP = 14.dp
val HOME_LIVE_W = 320.dp
val HOME_LIVE_H = 180.dp

/** Poster cell size and spacing. */
class PosterMetrics(val width: Dp, val height: Dp, val gap: Dp)

/** Seven posters side by side across the screen, as the stage grid lays them out. */
@Composable
fun homePosterMetrics(): PosterMetrics {
    val screen = LocalConfiguration.current.screenWidthDp.dp
    // The shell pads its content 48 dp on each side.
    val width = ((screen - 96.dp - EDGE * 2 - HOME_POSTER_GAP * 6) / 7).coerceAtLeast(HOME_POSTER_W / 2)
    return PosterMetrics(width, width * (HOME_POSTER_H / HOME_POSTER_W), HOME_POSTER_GAP)
}

/** Whether live scores are hidden; false unless a value is provided. */
val LocalHideScores = compositionLocalOf(neverEqualPolicy()) { false }

/**
 * A readable form of a [ScorePhase] for a row-dense badge. [ScorePhase.Other] carries provider
 * text already, so it passes through untranslated.
 */
@Composable
fun scorePhaseLabel(phase: ScorePhase?): String? = when (phase) {
    null -> null
    is ScorePhase.Minute -> phase.minute + "'"
    is ScorePhase.Quarter -> stringArrayResource(R.array.score_quarters).getOrNull(phase.n - 1)
    is ScorePhase.Period -> stringArrayResource(R.array.score_periods).getOrNull(phase.n - 1)
    is ScorePhase.Other -> phase.text
    ScorePhase.Half -> stringResource(R.string.score_half)
    ScorePhase.Break -> stringResource(R.string.score_break)
    ScorePhase.Extra -> stringResource(R.string.score_extra)
    ScorePhase.Penalties -> stringResource(R.string.score_penalties)
    ScorePhase.Final -> stringResource(R.string.score_final)
}

/** Which live row is highlighted and which has the focus; rewriting a value notifies again. */
class LiveFocus {
    var highlighted by mutableStateOf<com.mivizo.core.CatalogItem?>(null, neverEqualPolicy())
    var focusedKey by mutableStateOf<String?>(null, neverEqualPolicy())
}
