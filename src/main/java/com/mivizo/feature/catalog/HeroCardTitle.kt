/*
 * Renders the hero card title through HomeRows.displayTitle, clamped to two bold lines with an
 * ellipsis; the internal variant sizes itself by isTv while the private variant uses one larger
 * fixed size.
 */
package com.mivizo.feature.catalog

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.mivizo.core.CatalogItem

@Composable
internal fun HeroCardTitle(item: CatalogItem, isTv: Boolean) {
    // TV gets 30sp text on 34sp lines and other devices 26sp on 30sp, so both keep 4sp of leading.
    Text(HomeRows.displayTitle(item.title), maxLines = 2, overflow = TextOverflow.Ellipsis,
        fontWeight = FontWeight.Bold,
        fontSize = if (isTv) 30.sp else 26.sp, lineHeight = if (isTv) 34.sp else 30.sp)
}

// Larger fixed-size title variant of the hero card.
@Composable
private fun HeroCardLargeTitle(item: CatalogItem) {
    Text(HomeRows.displayTitle(item.title), maxLines = 2, overflow = TextOverflow.Ellipsis,
        fontWeight = FontWeight.Bold,
        fontSize = 34.sp, lineHeight = 38.sp)
}
