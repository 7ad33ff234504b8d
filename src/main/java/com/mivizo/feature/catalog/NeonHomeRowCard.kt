package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.times

import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

/**
 * One card of the continue row. A LIVE channel is a brand card sized to the live aspect at poster
 * height; anything else resumes or opens, as a wide card when it has a backdrop. [pin] is called
 * when the card takes focus.
 */
internal class NeonHomeRowCard(private val firstRow: String, private val first: FocusRequester, private val catName: Map<String, String>, private val state: SunsetUiState, private val lastLive: CatalogItem?, private val actions: SunsetActions, private val cardFocusDelegate: MutableState<CatalogItem?>, private val eventFocusDelegate: MutableState<CatalogItem?>, private val openItem: (CatalogItem) -> Unit) {
    @Composable
    operator fun invoke(index: Int, card: CatalogItem, pin: () -> Unit) {
        // Only the first card gets the shared focus requester, and only when the continue row is
        // the top row.
        val initial = if (index == 0 && firstRow == "continue") first else null
        if (card.kind == ContentKind.LIVE) {
            val metrics = homePosterMetrics()
            // The brand is matched again only when the card key or the category-name map changes.
            val caption = remember(card.key, catName) { EventBrands.match(catName[card.categoryKey], card.title) }
            val height = metrics.height
            // Width is the live aspect (HOME_LIVE_W / HOME_LIVE_H) times the poster height, so
            // live cards match poster rows in height.
            Box(Modifier.size(HOME_LIVE_W / HOME_LIVE_H * height, height)) {
                // The last played channel is labelled apart from the other recent ones.
                val tileLabel = stringResource(
                    if (card.key == lastLive?.key) R.string.home_last_channel else R.string.home_recent_channel)
                // Gaining focus sets the event-focus delegate, but losing focus never clears it.
                NHomeCard(card, onClick = { actions.play(card) }, initialFocus = initial,
                    onFocus = { pin(); cardFocusDelegate.value = card },
                    onFocusChanged = { focused -> if (focused) eventFocusDelegate.value = card },
                    caption = caption,
                    cardHeight = height,
                    tag = tileLabel)
            }
        } else {
            val resume = state.resumeOf(card)
            // A blank backdrop counts as none, so the card keeps the default size and no badge.
            val backdrop = card.backdropUrl?.takeUnless { it.isBlank() }
            val height = homePosterMetrics().height
            // Backdrop cards take the live-card aspect at poster height; the rest keep the default size.
            Box(if (backdrop != null) Modifier.size(HOME_LIVE_W / HOME_LIVE_H * height, height) else Modifier) {
                // The keep-watching tag appears only when a resume point exists.
                val tag = if (resume != null) stringResource(R.string.home_keep_watching_tag) else null
                // With a resume point the click resumes. Otherwise it opens the item. The
                // thumbnail falls back from backdrop to image, then to the raw backdrop URL.
                NHomeCard(card, onClick = { if (resume != null) actions.resume(card) else openItem(card) },
                    initialFocus = initial,
                    resume = resume,
                    thumbUrl = backdrop ?: card.imageUrl ?: card.backdropUrl,
                    onFocus = { pin(); cardFocusDelegate.value = card; actions.prefetch(card) },
                    onFocusChanged = { focused -> actions.focusChanged(card, focused) },
                    cardHeight = if (backdrop != null) height else null,
                    tag = tag,
                    badge = backdrop != null)
            }
        }
    }
}
