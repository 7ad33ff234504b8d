/*
 * Shows the full-screen detail sheet for the item in state.selectedDetails, and lays it out as
 * rows built by the helper composables below. DetailDialog works out the pieces that depend on the
 * item before the sheet is built: a TMDB sheet matched to the item key, the sorted seasons, the
 * chosen season, the similar titles, and the report flag. It hands them to DetailDialogContent,
 * which decides which rows the LazyColumn receives. The remembered state is keyed on item.key, so
 * opening another item resets the season, report flag and similar list. Taps leave only through
 * SunsetActions, such as dismiss, report, playback, and opening another item.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.core.EpgEntry
import com.mivizo.core.Episode
import com.mivizo.core.Progress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The detail sheet of the selected item (movie, series or channel) over the catalog. Its rows are
 * the lazy list that [DetailDialogContent] builds; closing it calls onDismissDetails.
 */
@Composable
fun DetailDialog(state: SunsetUiState, actions: SunsetActions, isTv: Boolean) {
    // With no selected details, nothing is composed, and that includes the report sheet below.
    val details = state.selectedDetails ?: return
    val item = details.item
    // The TMDB sheet counts only while it belongs to the item on screen.
    val ficha = state.tmdbFicha?.takeIf { it.itemKey == item.key }
    val episodes = details.episodes
    // The seasons are deduplicated and sorted. For example, episodes from seasons [2, 1, 2, 3]
    // give [1, 2, 3].
    val seasons = remember(episodes) { episodes.map { it.season }.distinct().sorted() }
    // A new item (or a first episode list) starts on its first season.
    val selectedSeason = remember(item.key, seasons) { mutableIntStateOf(seasons.firstOrNull() ?: 1) }
    // The report flag is keyed on the item, so opening another title closes an open report sheet.
    val reporting = remember(item.key) { mutableStateOf(false) }
    // The list starts empty for each item and is filled by the effect below, so the row stays
    // empty until the first run.
    val similar = remember(item.key) { mutableStateOf<List<CatalogItem>>(emptyList()) }
    // The effect reruns when the item or the catalog items change, so the similar list follows
    // catalog reloads.
    LaunchedEffect(item.key, state.items) {
        // Only movies and series get similar titles.
        similar.value = if (item.kind == ContentKind.MOVIE || item.kind == ContentKind.SERIES) {
            // The result of similarItemsOf replaces the whole list rather than being merged into
            // it.
            similarItemsOf(item, state.items)
        } else emptyList()
    }
    // The platform default width is turned off, so the sheet can span the whole window instead of
    // the standard dialog width.
    LocalizedDialog(actions.onDismissDetails, DialogProperties(usePlatformDefaultWidth = false)) {
        // On the phone the sheet has no padding or rounding and fills the window. On TV it is
        // inset 32 dp with 22 dp corners.
        Surface(
            Modifier.fillMaxSize().padding(if (isTv) 32.dp else 0.dp),
            shape = RoundedCornerShape(if (isTv) 22.dp else 0.dp),
            color = Ink,
            contentColor = Color.White,
        ) {
            // Each row of the sheet comes from DetailDialogContent, which receives every value
            // computed above, including the mutable season, report and similar states.
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                content = DetailDialogContent(
                    isTv, state, item, ficha, episodes, seasons, actions, details, reporting, selectedSeason, similar,
                ),
            )
        }
    }
    // The report sheet of the phone's report button.
    if (reporting.value) {
        // The target is rebuilt on each composition from the current item.
        val target = ReportTarget(item.key, item.title, item.kind)
        // The report sheet is drawn outside the LocalizedDialog call, alongside the detail dialog.
        PhoneReportSheet(
            target = target,
            onSend = { code -> actions.onReport(target, ReportProblem.entries.first { it.code == code }) },
            onDismiss = { reporting.value = false },
        )
    }
}

/** TV only: the close button above the sheet. */
@Composable
internal fun LazyItemScope.DetailTvHeader(actions: SunsetActions, isTv: Boolean) = DetailsActions(actions, isTv, 1)

/** Backdrop with the title over it; on the phone a close button sits in its corner. */
@Composable
internal fun DetailHero(isTv: Boolean, item: CatalogItem, actions: SunsetActions, state: SunsetUiState) {
    // The hero keeps a fixed shape, 21:9 on TV and 16:10 on the phone, whatever the image's own
    // size.
    Box(Modifier.fillMaxWidth().aspectRatio(if (isTv) 21f / 9f else 16f / 10f)) {
        // The backdrop is preferred and the poster is the fallback, so items without a backdrop
        // still fill the hero.
        NArt(item.backdropUrl ?: item.imageUrl, 16f / 9f, Modifier.fillMaxSize(), fallbackUrl = item.imageUrl, title = item.title)
        // The gradient runs from transparent at the top to Ink at the bottom, which darkens the
        // part behind the title.
        Box(Modifier.fillMaxSize().background(androidx.compose.ui.graphics.Brush.verticalGradient(listOf(Color.Transparent, Ink))))
        Column(
            Modifier.align(Alignment.BottomStart).padding(horizontal = 18.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // A favourite gets a magenta tag above the title.
            if (state.favorites.contains(item.key)) Tag(stringResource(R.string.rail_favorites), Magenta)
            // A long title is cut after three lines.
            Text(
                item.title, Modifier.semantics { heading() }, color = Color.White,
                fontSize = if (isTv) 30.sp else 24.sp, fontWeight = FontWeight.Bold,
                maxLines = 3, overflow = TextOverflow.Ellipsis,
            )
        }
        // TV leaves out this button, and its close control is the separate header row.
        if (!isTv) {
            IconButton(
                onClick = actions.onDismissDetails,
                modifier = Modifier.align(Alignment.TopEnd).padding(8.dp).background(Ink.copy(alpha = 0.55f), CircleShape),
            ) {
                // The close icon carries a localized content description, so screen readers can
                // announce the button.
                Icon(Icons.Rounded.Close, stringResource(R.string.close), tint = Color.White)
            }
        }
    }
}

/** Year, genre, length and rating of the item, whichever it has. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun DetailInfoRow(item: CatalogItem) {
    // A duration under 60 seconds, or a missing one, gives no minutes tag. For example, 5430
    // seconds becomes 90 minutes.
    val minutes = item.durationSeconds?.takeIf { it >= 60 }?.let { stringResource(R.string.minutes, (it / 60).toInt()) }
    // Missing, blank, zero or negative values are dropped, so only the known facts become tags, in
    // this order.
    val parts = listOfNotNull(
        item.year?.takeIf { it.isNotBlank() },
        item.genre?.takeIf { it.isNotBlank() },
        minutes,
        item.rating?.takeIf { it > 0.0 }?.let { String.format(Locale.US, "★ %.1f", it) },
    )
    // With no facts left, no empty FlowRow is laid out.
    if (parts.isEmpty()) return
    FlowRow(
        Modifier.padding(horizontal = 18.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Tags wrap onto further lines when they do not fit on one.
        parts.forEach { Tag(it, Cyan) }
    }
}

/**
 * The error text shares the sheet's 18 dp side margin.
 */
@Composable
internal fun DetailErrorText(error: String) = ErrorNotice(error, Modifier.padding(horizontal = 18.dp))

/**
 * Only the 18 dp side margin is added here.
 */
@Composable
internal fun LazyItemScope.DetailLoadingIndicator() =
    Box(Modifier.padding(horizontal = 18.dp)) { LoadingDetailsItem() }

/**
 * On TV the text is larger, 17 sp with 24 sp line height, against 15 sp with 21 sp on the phone.
 */
@Composable
internal fun DetailSynopsis(sinopsis: String, isTv: Boolean) {
    Text(
        sinopsis, Modifier.padding(horizontal = 18.dp), color = Color.White.copy(alpha = 0.88f),
        fontSize = if (isTv) 17.sp else 15.sp, lineHeight = if (isTv) 24.sp else 21.sp,
    )
}

/** The TMDB cast: a round initial and the name of each actor, in one scrolling row. */
@Composable
internal fun CastPhotoRow(ficha: TmdbFicha) {
    // The heading and the row share the same 18 dp start inset, so they line up.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.cast_title), Modifier.padding(horizontal = 18.dp), color = Cyan, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        LazyRow(
            contentPadding = PaddingValues(horizontal = 18.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The rows have no keys, so they are identified by position. A repeated name still
            // works.
            items(ficha.cast) { name ->
                Column(Modifier.width(76.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Box(
                        Modifier.size(56.dp).clip(CircleShape).background(brandBrush(name)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The circle shows the first character of the name in upper case, and an
                        // empty name leaves the circle blank.
                        Text(name.take(1).uppercase(), color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    }
                    // A name longer than two lines under the 76 dp circle is cut with an ellipsis.
                    Text(name, Modifier.padding(top = 4.dp), color = Muted, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}

/** The provider's cast line, when there is no TMDB cast. */
@Composable
internal fun DetailCastList(item: CatalogItem) {
    Column(Modifier.padding(horizontal = 18.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(stringResource(R.string.cast), color = Cyan, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        // The names are joined with commas into one wrapping line.
        Text(item.cast.joinToString(", "), color = Muted, fontSize = 14.sp)
    }
}

/**
 * The guide heading gets the sheet's side margin.
 */
@Composable
internal fun LazyItemScope.EpgHeader() = Box(Modifier.padding(horizontal = 18.dp)) { ProgramGuideItem() }

/**
 * The no-guide message gets the sheet's side margin.
 */
@Composable
internal fun LazyItemScope.EpgEmptyText() = Box(Modifier.padding(horizontal = 18.dp)) { EpgUnavailableItem() }

/** One programme of the guide: its start and end time, title and description. */
@Composable
internal fun EpgProgramRow(program: EpgEntry) {
    // The formatter is remembered, so it is not rebuilt on every recomposition, and it follows the
    // device locale and time zone.
    val clock = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    // The times are in seconds and multiplied by 1000 for Date. Only the times present are joined,
    // so a programme with just a start shows one time and no dash.
    val times = listOfNotNull(program.startSeconds, program.endSeconds).joinToString(" – ") { clock.format(Date(it * 1000L)) }
    // The current time is read during composition, so the highlight changes only when this row
    // recomposes.
    val now = System.currentTimeMillis() / 1000L
    // Progress.epgCurrent is given just this one programme, and a non-null answer marks the row as
    // on air.
    val current = Progress.epgCurrent(now, listOf(program)) != null
    // The row on air gets the Panel background, and the others stay transparent.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 18.dp).clip(RoundedCornerShape(10.dp))
            .background(if (current) Panel else Color.Transparent).padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The time column has a fixed 96 dp width, so the titles line up across rows, and it is
        // cyan while the programme is on air.
        Text(times, Modifier.width(96.dp), color = if (current) Cyan else Muted, fontSize = 13.sp)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(program.title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            // A blank or missing description adds no line at all.
            program.description?.takeIf { it.isNotBlank() }?.let {
                Text(it, color = Muted, fontSize = 13.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/**
 * The no-episodes message gets the sheet's side margin.
 */
@Composable
internal fun LazyItemScope.EpisodesEmptyText() = Box(Modifier.padding(horizontal = 18.dp)) { EpisodesUnavailableItem() }

/** Season chips in one scrolling row; the chip of [sn] is marked. */
@Composable
internal fun SeasonSelector(seasons: List<Int>, sn: Int, pickSeason: (Int) -> Unit) {
    // The chips scroll sideways, so many seasons never wrap onto a second line.
    Row(
        Modifier.padding(horizontal = 18.dp).horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // One chip is made per season, and the chip equal to sn is shown as selected.
        for (season in seasons) {
            CategoryChip(
                stringResource(R.string.season_number, season),
                season == sn,
                remember(pickSeason, season) { EpisodeItems1Lambda0(pickSeason, season, 0) },
            )
        }
    }
}

/** The only season, as a heading. */
@Composable
internal fun SeasonLabel(sn: Int) {
    // Only the number of the single season is shown as a cyan heading, without any chip.
    Text(
        stringResource(R.string.season_number, sn), Modifier.padding(horizontal = 18.dp),
        color = Cyan, fontSize = 18.sp, fontWeight = FontWeight.Bold,
    )
}

/** One episode: a tap plays it from its saved position when that can be resumed. */
@Composable
internal fun EpisodeRow(episode: Episode, state: SunsetUiState, item: CatalogItem, actions: SunsetActions) {
    // The saved progress is found by the episode's own item key, and the first matching entry
    // wins.
    val progress = state.progress.firstOrNull { it.key == episode.item.key }
    // The click handler is rebuilt when the actions, the episode or its progress change, so a tap
    // always uses the latest saved position.
    val onClick = remember(actions, episode, progress) { EpisodeItems411(actions, episode, progress) }
    // With no saved progress the fraction is null.
    val fraction = progress?.let { Progress.fraction(it) }
    // An episode counts as seen only when it has progress and Progress.isFinished accepts it.
    val seen = progress != null && Progress.isFinished(progress)
    // The tap area spans the full width inside a 10 dp margin, and the ripple is clipped to the
    // rounded corners.
    Box(Modifier.fillMaxWidth().padding(horizontal = 10.dp).clip(RoundedCornerShape(10.dp)).clickable(onClick = onClick)) {
        // Each episode row shows the series backdrop, or the series image when there is no
        // backdrop. EpisodeRowLambda returns a composable that is called at once.
        EpisodeRowLambda(episode, item.backdropUrl ?: item.imageUrl, fraction, seen, 0)()
    }
}

/** Similar titles in a scrolling row of posters; a tap opens that title's detail. */
@Composable
internal fun SimilarRow(
    item: CatalogItem,
    similar: MutableState<List<CatalogItem>>,
    state: SunsetUiState,
    actions: SunsetActions,
    isTv: Boolean,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The heading text is chosen by the item's kind, and every kind other than series gets the
        // movie wording.
        Text(
            stringResource(if (item.kind == ContentKind.SERIES) R.string.detail_similar_series else R.string.detail_similar_movie),
            Modifier.padding(horizontal = 18.dp), color = Cyan, fontSize = 18.sp, fontWeight = FontWeight.Bold,
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = 18.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The items are keyed by item key, so the list must not hold the same key twice.
            items(similar.value, key = { it.key }) { other ->
                Column(
                    Modifier.width(if (isTv) 150.dp else 110.dp).clip(RoundedCornerShape(10.dp))
                        .clickable(onClick = remember(actions, other) { ItemActionCallback(actions, other, 0) }),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Box {
                        // The poster keeps a 2:3 shape at the card's width, 150 dp on TV or 110 dp
                        // on the phone.
                        Artwork(other, Modifier.fillMaxWidth().aspectRatio(2f / 3f).clip(RoundedCornerShape(10.dp)))
                        // NHeart sits in the top-end corner only for titles in favourites.
                        if (state.favorites.contains(other.key)) NHeart(Modifier.align(Alignment.TopEnd).padding(6.dp))
                    }
                    // A long title is cut after two lines under the poster.
                    Text(other.title, color = Color.White, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}
