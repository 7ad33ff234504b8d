/*
 * Draws event artwork for catalog tiles. NEventArt shows either a single brand logo (or a text
 * wordmark while it loads) over a navy gradient, or a home-versus-away layout with the brand
 * tagged in the corner. Which one appears depends only on the Coil painter states it reads while
 * composing. Both layouts stay composed and are shown or hidden through alpha, so the switch only
 * changes what is visible. NVersusScore and NScoreBlock are reused by that versus layout, and
 * sportIcon supplies the faint watermark.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.SportsBaseball
import androidx.compose.material.icons.filled.SportsBasketball
import androidx.compose.material.icons.filled.SportsFootball
import androidx.compose.material.icons.filled.SportsHockey
import androidx.compose.material.icons.filled.SportsMma
import androidx.compose.material.icons.filled.SportsMotorsports
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.mivizo.app.noche.R

/**
 * These three stops make the linear background gradient, running from lightest to darkest.
 */
val EVENT_NAVY_LIGHT = Color(0xFF16245C)
val EVENT_NAVY = Color(0xFF0B1440)
val EVENT_NAVY_DEEP = Color(0xFF070C2A)

/**
 * Used at 35% alpha as the centre of the radial glow drawn behind the content.
 */
val EVENT_BEAM = Color(0xFF3F6BFF)

// Event poster: the brand logo (or its wordmark) over a navy gradient, or the home/away
// logos side by side once both have loaded.
@Composable
fun NEventArt(
    brand: EventBrand,
    modifier: Modifier,
    size: Dp,
    textSize: TextUnit,
    iconSize: Dp,
    padding: PaddingValues = PaddingValues(0.dp),
    homeLogoUrl: String? = null,
    awayLogoUrl: String? = null,
    score: LiveScore? = null,
) {
    // The PPV brand uses a bundled ticket drawable instead of a remote logo, so it counts as
    // loaded straight away.
    val isPPV = brand.id == EventBrands.PPV.id
    val logo = if (isPPV) {
        // Tiles at least 40dp use the large ticket asset.
        val ticket = if (size >= 40.dp) R.drawable.sports_icon_ticket_large else R.drawable.sports_icon_ticket
        painterResource(ticket)
    } else {
        // A null logoUrl gives a null painter, so logoLoaded stays false and only the wordmark
        // appears.
        brand.logoUrl?.let { rememberAsyncImagePainter(model = it) }
    }
    // The `as?` cast is only reached for non-PPV brands, because the `||` short-circuits. Loading,
    // empty and error states all count as not loaded.
    val logoLoaded = isPPV || (logo as? AsyncImagePainter)?.state is AsyncImagePainter.State.Success
    // Only PPV is rescaled. At size 100dp it gets 135dp, at 60dp it gets 54dp, and other brands
    // use size unchanged.
    val logoSize = if (isPPV) if (size >= 90.dp) size * 1.35f else size * 0.9f else size
    // Team painters exist only when both URLs are given. With either URL missing there is no
    // versus layout at all.
    val homeLogo = if (homeLogoUrl != null && awayLogoUrl != null) rememberAsyncImagePainter(model = homeLogoUrl) else null
    val awayLogo = if (homeLogoUrl != null && awayLogoUrl != null) rememberAsyncImagePainter(model = awayLogoUrl) else null
    // Both team logos must reach Success. If either fails, the single-logo layout stays and the
    // versus row stays invisible.
    val showVersus = homeLogo?.state is AsyncImagePainter.State.Success && awayLogo?.state is AsyncImagePainter.State.Success
    val accent = Color(brand.color2)

    Box(
        modifier
            .clipToBounds()
            .background(Brush.linearGradient(listOf(EVENT_NAVY_LIGHT, EVENT_NAVY, EVENT_NAVY_DEEP)))
            .drawBehind {
                // The glow radius is a fraction of the larger side, centred at x = minDimension/2.
                // On a 300x100 box it sits at x=50, with radius 90, or 54 once versus is shown.
                val radius = if (showVersus) 0.18f else 0.3f
                drawRect(
                    Brush.radialGradient(
                        listOf(EVENT_BEAM.copy(alpha = 0.35f), Color.Transparent),
                        center = Offset(this.size.minDimension / 2f, center.y),
                        radius = this.size.maxDimension * radius,
                    )
                )
            }
    ) {
        if (!showVersus) {
            // Sport watermark at 10% white, tilted and pushed 22% of its size past the right edge.
            // The outer clipToBounds trims the overflow.
            Icon(sportIcon(brand.sport), null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .offset(x = iconSize * 0.22f)
                    .size(iconSize)
                    .graphicsLayer(rotationZ = -14f),
                tint = Color.White.copy(alpha = 0.10f))
        }
        // Padding applies only inside this box. The watermark and the corner brand tag in the
        // outer box ignore it.
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            if (homeLogo != null && awayLogo != null) {
                // Alpha 0 keeps the versus content composed and laid out while the logos load, so
                // flipping showVersus only changes visibility.
                val versusModifier = Modifier.fillMaxSize().graphicsLayer { alpha = if (showVersus) 1f else 0f }
                // A live score puts the score between the logos. Without one, each logo gets half
                // the width.
                if (score != null) {
                    NVersusScore(
                        home = homeLogo,
                        away = awayLogo,
                        score = score,
                        league = brand.sport,
                        logoSize = logoSize,
                        modifier = versusModifier,
                    )
                } else {
                    Row(
                        versusModifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Equal weights split the row in half. Each logo is drawn at 1.25 times
                        // logoSize, centred in its half.
                        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                            Image(homeLogo, null, modifier = Modifier.size(logoSize * 1.25f), contentScale = ContentScale.Fit)
                        }
                        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                            Image(awayLogo, null, modifier = Modifier.size(logoSize * 1.25f), contentScale = ContentScale.Fit)
                        }
                    }
                }
            }
            // The centred brand stack is removed entirely once the versus layout becomes visible.
            if (!showVersus) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(Modifier, contentAlignment = Alignment.Center) {
                        if (logo != null) {
                            // The logo stays composed even before it loads, hidden by alpha 0 and
                            // clipping, so the wordmark below takes its place in the same Box.
                            Image(logo, brand.label,
                                modifier = Modifier
                                    .height(logoSize)
                                    .widthIn(max = logoSize * 3.2f)
                                    .graphicsLayer { clip = !logoLoaded; alpha = if (logoLoaded) 1f else 0f },
                                contentScale = ContentScale.Fit,
                                colorFilter = if (brand.logoWhite) ColorFilter.tint(Color.White, BlendMode.SrcIn) else null)
                        }
                        // Fallback wordmark with an accent underline 7% of logoSize tall, at least
                        // 2dp. For example, 20dp gives 1.4dp, which is raised to 2dp.
                        if (!logoLoaded) {
                            Column(modifier = Modifier, verticalArrangement = Arrangement.spacedBy(logoSize * 0.08f), horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(brand.label, maxLines = 1, style = TextStyle(fontFamily = NFont, fontWeight = FontWeight.Black, fontSize = textSize, letterSpacing = 0.06.em, color = Color.White, lineHeight = textSize * 1.05f))
                                Box(Modifier.width(logoSize * 0.9f).height((logoSize * 0.07f).coerceAtLeast(2.dp))
                                    .background(lerp(accent, Color.White, 0.25f), RoundedCornerShape(50)))
                            }
                        }
                    }
                    // The score sits under the logo, with heroSize set to 0.8 of logoSize.
                    if (score != null) {
                        NScoreBlock(score = score, sport = brand.sport, heroSize = logoSize * 0.8f, modifier = Modifier.padding(top = logoSize * 0.08f))
                    }
                }
            }
        }
        if (showVersus) {
            // Small brand tag in the top-left corner, inset in proportion to logoSize.
            Box(Modifier.align(Alignment.TopStart).padding(start = logoSize * 0.14f, top = logoSize * 0.12f), contentAlignment = Alignment.TopStart) {
                // Shows the logo only when it has loaded. Otherwise the label is drawn at 30% of
                // textSize.
                if (logo != null && logoLoaded) {
                    Image(logo, brand.label,
                        modifier = Modifier.height(logoSize * 0.42f).widthIn(max = logoSize * 1.3f),
                        contentScale = ContentScale.Fit,
                        colorFilter = if (brand.logoWhite) ColorFilter.tint(Color.White, BlendMode.SrcIn) else null)
                } else {
                    Text(brand.label, maxLines = 1, style = TextStyle(fontFamily = NFont, fontWeight = FontWeight.Black, fontSize = textSize * 0.30f, letterSpacing = 0.08.em, color = Color.White.copy(alpha = 0.92f)))
                }
            }
        }
    }
}

/**
 * Renders the score text and an optional phase label, sizing fonts from heroSize. Longer score
 * strings get a smaller fraction so they fit on one line.
 */
@Composable
fun NScoreBlock(score: LiveScore, sport: EventSport, heroSize: Dp, modifier: Modifier = Modifier) {
    val result = LiveScores.scoreText(score)
    val phase = LiveScores.phase(sport, score.status, score.progress)
    val phaseLabel = scorePhaseLabel(phase)
    // Example: "102-98" has 6 characters, which gives 0.42. With heroSize 80dp the hero font is
    // 33.6dp, converted to sp.
    val heroFont = when {
        result.length <= 5 -> 0.56f
        result.length <= 7 -> 0.42f
        else -> 0.34f
    }
    val density = LocalDensity.current
    val heroFontSize = with(density) { (heroSize * heroFont).toSp() }
    val labelFontSize = with(density) { (heroSize * 0.17f).toSp() }
    val isFinal = phase == ScorePhase.Final
    // Hiding scores drops only the number. The phase label is still shown.
    val hide = LocalHideScores.current

    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // Tabular figures ("tnum") keep digit widths equal, so the text width does not jitter as
        // the score changes.
        if (!hide) Text(result, softWrap = false, maxLines = 1, style = TextStyle(fontFamily = NFont, fontFeatureSettings = "tnum", fontWeight = FontWeight.Black, fontSize = heroFontSize, color = Color.White, lineHeight = heroFontSize * 1.05f))
        if (phaseLabel != null) {
            // A final phase is drawn in dimmed white, and any other phase in the NLive colour.
            Text(phaseLabel.uppercase(), softWrap = false, maxLines = 1, style = TextStyle(fontFamily = NFont, fontWeight = FontWeight.Bold, fontSize = labelFontSize, lineHeight = labelFontSize * 1.1f, letterSpacing = 0.02.em,
                color = if (isFinal) Color.White.copy(alpha = 0.72f) else NLive), modifier = Modifier.wrapContentWidth())
        }
    }
}

/**
 * Custom layout of home logo, score and away logo. The measure policy reads measurables by index,
 * so the content order home, score, away must not change. With logoSize 100px: logoW=90, gap=26,
 * scoreW=100, scoreH=56, total width 332 and height 100.
 */
@Composable
fun NVersusScore(home: AsyncImagePainter, away: AsyncImagePainter, score: LiveScore, league: EventSport, logoSize: Dp, modifier: Modifier) {
    Layout(
        content = {
            Image(home, null, contentScale = ContentScale.Fit)
            NScoreBlock(score, league, logoSize)
            Image(away, null, contentScale = ContentScale.Fit)
        },
        modifier = modifier,
        measurePolicy = { measurables, constraints ->
            val logoH = logoSize.roundToPx()
            val scoreGap = (logoSize * 0.26f).roundToPx()
            val scoreW = logoSize.roundToPx()
            val scoreH = (logoSize * 0.56f).roundToPx()
            val logoMax = scoreW
            val logoW = (logoSize * 0.9f).roundToPx().coerceAtMost(logoMax)
            val logoConstraints = constraints.copy(minWidth = 0, maxWidth = logoW, minHeight = 0, maxHeight = logoH)
            val scoreConstraints = constraints.copy(minWidth = 0, maxWidth = scoreW, minHeight = 0, maxHeight = scoreH)
            val homePlaceable = measurables[0].measure(logoConstraints)
            val scorePlaceable = measurables[1].measure(scoreConstraints)
            val awayPlaceable = measurables[2].measure(logoConstraints)
            val contentW = logoW + scoreW + logoW + scoreGap * 2
            val contentH = listOf(logoH, scoreH).maxOf { it }

            layout(contentW.coerceAtLeast(constraints.minWidth), contentH.coerceAtLeast(constraints.minHeight)) {
                // Content is centred horizontally when the incoming minWidth is larger. For
                // example, minWidth 400 with contentW 332 gives contentLeft 34.
                val totalW = contentW.coerceAtLeast(constraints.minWidth)
                val contentLeft = (totalW - contentW) / 2
                // The score is centred on its own measured height.
                val centerY = (contentH.coerceAtLeast(constraints.minHeight) - scorePlaceable.height) / 2
                // Logos are centred as a logoH slot, not by their measured height. A shorter image
                // therefore sits at the top of that slot.
                homePlaceable.place(contentLeft, (contentH.coerceAtLeast(constraints.minHeight) - logoH) / 2)
                // The score is centred horizontally within its scoreW slot.
                scorePlaceable.place(contentLeft + logoW + scoreGap + (scoreW - scorePlaceable.width) / 2, centerY)
                // The away logo starts after the home slot, two gaps and the score slot.
                awayPlaceable.place(contentLeft + logoW + scoreGap + scoreW + scoreGap, (contentH.coerceAtLeast(constraints.minHeight) - logoH) / 2)
            }
        },
    )
}

/**
 * An expression `when` must be exhaustive, so each new EventSport value needs a branch here.
 */
fun sportIcon(sport: EventSport): ImageVector = when (sport) {
    EventSport.BASKETBALL -> Icons.Filled.SportsBasketball
    EventSport.FOOTBALL -> Icons.Filled.SportsFootball
    EventSport.BASEBALL -> Icons.Filled.SportsBaseball
    EventSport.HOCKEY -> Icons.Filled.SportsHockey
    EventSport.SOCCER -> Icons.Filled.SportsSoccer
    EventSport.COMBAT -> Icons.Filled.SportsMma
    EventSport.MOTOR -> Icons.Filled.SportsMotorsports
    EventSport.GENERIC -> Icons.Filled.EmojiEvents
}
