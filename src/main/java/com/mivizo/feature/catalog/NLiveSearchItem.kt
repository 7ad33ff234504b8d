/*
 * Renders one row of the live search results list, with the channel logo or event art on the left,
 * the title and a caption in the middle, and an optional favorite star on the right. The item's
 * brand and two action lambdas are remembered once and then shared by the click action passed to
 * NFocus and by the remote-key handler. The boolean f that NFocus hands to its content picks both
 * the row background and the title color. Whether the caption shows a countdown or the plain
 * category name depends only on startsInOf.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem

/**
 * Fila del formato lista TV en los resultados de búsqueda en vivo: logo o arte del
 * evento, nombre limpio, categoría (o cuenta atrás si el evento aún no empieza) y
 * estrella si el canal es favorito.
 */
@Composable
internal fun LazyItemScope.NLiveSearchItem(
    item: CatalogItem,
    actions: SunsetActions,
    onFavorite: (CatalogItem) -> Unit,
    eventOf: (CatalogItem) -> EventBrand?,
    state: SunsetUiState,
    shortNames: Map<String, String>,
    startsInOf: (CatalogItem) -> Int?,
) {
        // The same key drives the brand cache and the favorites check at the end.
        val key = item.key
        // La marca del evento solo se recalcula cuando cambia el key del item.
        val brand = remember(key) { eventOf(item) }
        // Keyed on actions and item, so recompositions reuse one lambda instance for as long as
        // both stay equal; it serves both the NFocus action and the MediaPlay key.
        val open = remember(actions, item) { { actions.openLive(item) } }
        // Same pattern as open, reused by the Menu key handler.
        val toggleFavorite = remember(onFavorite, item) { { onFavorite(item) } }
        NFocus(
            open,
            Modifier
                .fillMaxWidth()
                .composed {
                    // Acting only on KeyUp means each press fires once; KeyDown and every other
                    // event type return false and stay unconsumed.
                    Modifier.onKeyEvent { event ->
                        if (event.type != KeyEventType.KeyUp) return@onKeyEvent false
                        // Returning true consumes the handled key; any other key returns false and
                        // is left to other handlers.
                        when (event.key) {
                            Key.Menu -> { toggleFavorite(); true }
                            Key.MediaPlay -> { open(); true }
                            else -> false
                        }
                    }
                },
            RoundedCornerShape(8.dp),
        ) { f ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(62.dp)
                    .background(if (f) NElevated else NPanel),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Logo del canal (o arte del evento) sobre el degradado de su marca.
                Box(
                    Modifier
                        .padding(start = 8.dp)
                        .size(width = 64.dp, height = 44.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(brandBrush(item.key)),
                    contentAlignment = Alignment.Center,
                ) {
                    // A non-null brand means the item is treated as an event, and the same check
                    // later chooses the display name.
                    if (brand != null) {
                        // The extra sizes fit the event art to the 64 by 44 dp box.
                        NEventArt(brand, Modifier.fillMaxSize(), 28.dp, 13.sp, 40.dp)
                    } else {
                        NLogo(
                            item.imageUrl,
                            item.title,
                            Modifier.fillMaxSize().padding(4.dp),
                            fontSize = 20.sp,
                        )
                    }
                }
                // weight(1f) lets the text column take the width left between the logo box and the
                // optional star, which is where the single-line ellipsis applies.
                Column(
                    Modifier.weight(1f).padding(start = 12.dp, end = 10.dp),
                    verticalArrangement = Arrangement.Top,
                ) {
                    // Evento → nombre de los equipos; canal → título sin el ruido habitual.
                    Text(
                        text = if (brand != null) {
                            EventTeams.displayName(item.title)
                        } else {
                            ChannelNames.clean(item.title)
                        },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = NType.label.copy(
                            color = if (f) NCyan else NText,
                        ),
                    )
                    // An item whose categoryId has no entry in shortNames gets the localized
                    // "live" string as its caption.
                    val cat = shortNames[item.categoryId] ?: stringResource(R.string.live)
                    // A null value means no countdown, so the plain category caption is shown
                    // instead.
                    val startsIn = startsInOf(item)
                    if (startsIn != null) {
                        NUpcomingCaption(cat, startsIn)
                    } else {
                        Text(
                            cat,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = NType.caption,
                        )
                    }
                }
                // The star appears only when this key is in state.favorites, so it tracks that set
                // rather than any local toggle state.
                if (key in state.favorites) NFavoriteStar(Modifier.padding(end = 10.dp), 0.dp)
            }
        }
}
