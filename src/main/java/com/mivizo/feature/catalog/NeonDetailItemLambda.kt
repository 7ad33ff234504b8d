/*
 * Composables for single entries of a lazy detail list, each rendering one part of a CatalogItem:
 * its metadata, a short cast caption, or a cast heading with the full cast.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem

/** Metadata entry of the Neón detail list. */
@Composable
internal fun LazyItemScope.NeonDetailMetadata(item: CatalogItem) {
    Metadata(item)
}

/** Short cast caption with the first six names, at most two lines. */
@Composable
internal fun LazyItemScope.NeonDetailCastCaption(item: CatalogItem) {
    // Only the first six cast names are joined with commas, and take returns all of them when
    // there are fewer; the text is limited to 60% of the width and two lines, ending in an
    // ellipsis.
    Text(
        text = "Reparto: " + item.cast.take(6)
            .joinToString(
                ", ",
            ), style = NType.caption.copy(
            color = Color.White.copy(alpha = 0.8f),
        ), modifier = Modifier.fillMaxWidth(0.6f),
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
    )
}

/** Cast heading followed by the full cast list. */
@Composable
internal fun LazyItemScope.NeonDetailCast(item: CatalogItem) {
    Text(
        text = stringResource(R.string.cast),
        color = Cyan,
        fontWeight = FontWeight.SemiBold,
    )
    // Unlike the caption, this joins every cast name with a middle dot and sets no limit on count
    // or lines.
    Text(
        text = item.cast.joinToString(" \u00b7 "),
        modifier = Modifier.padding(top = 6.dp),
        color = Muted,
    )
}
