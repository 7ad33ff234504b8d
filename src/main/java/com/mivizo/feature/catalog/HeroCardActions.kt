/*
 * Builds the hero card's action buttons through HeroAction, all sharing the isTv flag, in a fixed
 * order: primary action, optional trailer, favorite toggle, then details for items that are not
 * series.
 */
package com.mivizo.feature.catalog

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.PlayCircleOutline
import androidx.compose.material.icons.rounded.Tv
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

@Composable
internal fun HeroCardActions(item: CatalogItem, isTv: Boolean,
                            onPlay: () -> Unit, onDetails: () -> Unit, onTrailer: (() -> Unit)?,
                            favorite: Boolean, onFavorite: () -> Unit) {
    // Series have no direct play, so their primary slot opens details instead.
    if (item.kind != ContentKind.SERIES)
        HeroAction(Icons.Rounded.PlayArrow, stringResource(R.string.play), onPlay, isTv, true)
    else
        HeroAction(Icons.Rounded.PlayArrow, stringResource(R.string.details), onDetails, isTv, true)
    if (onTrailer != null)
        HeroAction(Icons.Rounded.PlayCircleOutline, stringResource(R.string.trailer), onTrailer, isTv)
    // Icon and label both follow favorite, while the same onFavorite callback handles both states.
    HeroAction(
        if (favorite) Icons.Rounded.Check else Icons.Rounded.Add,
        stringResource(if (favorite) R.string.phone_in_my_list else R.string.rail_favorites),
        onFavorite, isTv
    )
    // Skipped for series because their primary action already opens details, so details appears
    // once per item.
    if (item.kind != ContentKind.SERIES)
        HeroAction(Icons.Rounded.Tv, stringResource(R.string.details), onDetails, isTv)
}
