package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

/**
 * The stage at the top of the home and of the stage grid: the shown title's backdrop (event art
 * or channel logo for live items), its title logo or name, facts, synopsis and buttons. Play
 * resumes where a resume point exists; Details opens the detail; the list button toggles My list.
 * [onFocusChange] tells whether focus is inside the stage's buttons.
 */
@Composable
fun NHomeStage(
    state: SunsetUiState,
    item: CatalogItem?,
    actions: SunsetActions,
    onSelect: (CatalogItem) -> Unit,
    requester: FocusRequester? = null,
    onFocusChange: (Boolean) -> Unit = {},
    brand: EventBrand? = null,
    startsIn: Int? = null,
    height: Dp = STAGE_H,
    showButtons: Boolean = true,
) {
    Box(Modifier.fillMaxWidth().height(height)) {
        val live = item?.kind == ContentKind.LIVE
        NHomeStageBackdrop(
            Triple(item?.key, if (live) item?.imageUrl else item?.backdropUrl ?: item?.imageUrl, live),
            brand, startsIn, item, state,
        )
        // Shade from the left and from the bottom, so the text stays readable over the artwork.
        Box(
            Modifier.fillMaxSize().background(
                Brush.horizontalGradient(0f to NInk, 0.45f to NInk.copy(alpha = 0.75f), 1f to Color.Transparent),
            ),
        )
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(0.55f to Color.Transparent, 1f to NInk)))
        if (item == null) return@Box
        Column(
            Modifier.align(Alignment.BottomStart).padding(start = EDGE, bottom = STAGE_OVERLAP + 12.dp).widthIn(max = 560.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            NStageText(state, item, 72.dp, 320.dp)
            if (showButtons) {
                val resume = remember(item, state.progress) { state.resumeOf(item) }
                val mine = item.key in state.favorites
                Row(
                    Modifier.padding(top = 4.dp).onFocusChanged { onFocusChange(it.hasFocus) },
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    NButton(
                        stringResource(if (resume != null) R.string.action_continue else R.string.action_play),
                        { if (resume != null) actions.onResume(resume) else actions.onPlay(item, 0L) },
                        icon = Icons.Rounded.PlayArrow,
                        primary = true,
                        focusRequester = requester,
                    )
                    if (!live) {
                        NButton(stringResource(R.string.details), { onSelect(item) }, icon = Icons.Rounded.Info)
                        NButton(
                            stringResource(R.string.action_my_list),
                            { actions.onFavorite(item) },
                            icon = if (mine) Icons.Rounded.Check else Icons.Rounded.Add,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The stage backdrop, keyed by (id, art url, live): event art with badges and score for a live
 * event, the channel logo for another live item, the backdrop otherwise, always over the brand
 * gradient of the id.
 */
@Composable
fun NHomeStageBackdrop(
    key: Triple<String?, String?, Boolean>,
    liveEvent: EventBrand?,
    liveStartsIn: Int?,
    shown: CatalogItem?,
    state: SunsetUiState,
) {
    val (brandId, logoUrl, isLive) = key
    Box(Modifier.fillMaxSize().background(brandBrush(brandId ?: "sunset"))) {
        if (brandId == null) return@Box
        val brand = if (isLive) liveEvent else null
        if (brand != null) {
            // The parsed match is recomputed only when the id or the brand changes.
            val match = remember(brandId, brand) { shown?.let { EventTeams.parse(it.title, brand) } }
            val homeBadge = match?.let { state.teamBadges[brand.id + "|" + it.home] }
            val awayBadge = match?.let { state.teamBadges[brand.id + "|" + it.away] }
            val score = match?.let { state.liveScores[LiveScores.key(brand.id, it)] }
            // No score is shown while the event is still counting down.
            NEventArt(
                brand, Modifier.fillMaxSize(), 120.dp, 76.sp, 300.dp,
                PaddingValues(start = 150.dp, end = 40.dp, bottom = 50.dp),
                homeBadge, awayBadge, if (liveStartsIn != null) null else score,
            )
        } else if (isLive) {
            NLogo(logoUrl, shown?.title ?: "", Modifier.fillMaxSize().padding(start = 150.dp, top = 56.dp, end = 60.dp, bottom = 56.dp), 40.sp)
        } else {
            NArt(logoUrl, 16f / 9f, Modifier.fillMaxSize())
        }
    }
}
