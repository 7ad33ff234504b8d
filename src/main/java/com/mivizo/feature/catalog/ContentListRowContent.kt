/*
 * Renders the inner content of two kinds of rows: a catalog list entry and a navigation rail item.
 * The list row places artwork, a title and metadata side by side, with an optional favorite marker
 * at the end. The rail item picks a label from the section and expansion state and, only when
 * collapsed, shows an icon above it. Both take their flags from the caller and hold no state of
 * their own.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem

@Composable
fun ContentListRowContent(item: CatalogItem, favoriteActive: Boolean, tvClickable: Boolean) {
    Row(
        modifier = Modifier.padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The artwork gets a fixed 76×68 dp box clipped to rounded corners, so the images in every
        // row line up whatever their source size.
        Artwork(
            item = item,
            modifier = Modifier
                .width(76.dp)
                .height(68.dp)
                .clip(RoundedCornerShape(8.dp)),
        )
        // Weight 1f gives the text column all the width left after the artwork and the optional
        // heart, so long titles ellipsize instead of pushing the heart off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // A tvClickable row enlarges the title from 15 to 18 sp, and the title is still capped
            // at two lines.
            Text(
                text = item.title,
                fontSize = if (tvClickable) 18.sp else 15.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            Metadata(item)
        }
        if (favoriteActive) NHeart(Modifier.padding(10.dp), 18.dp)
    }
}

@Composable
fun NavRailItemContent(expanded: Boolean, section: SunsetSection, selected: Boolean) {
    Column(
        modifier = Modifier.padding(horizontal = if (expanded) 18.dp else 4.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The collapsed rail uses shorter labels for some sections.
        val label = if (section == SunsetSection.FAVORITES && !expanded) {
            stringResource(R.string.rail_favorites)
        } else if (section == SunsetSection.LIVE && !expanded) {
            stringResource(R.string.nav_live_short)
        } else {
            stringResource(sectionTitle(section))
        }
        // Icons appear only in the collapsed rail; a section with no icon resource falls back to a
        // soccer vector icon.
        if (!expanded) {
            if (navIconRes(section) != null) {
                // The icon's semantics are cleared because the Text below already carries the same
                // label, so it is not announced twice.
                NavIcon(section, label, 28.dp, selected, Modifier.clearAndSetSemantics { })
            } else {
                NeonVectorIcon(Icons.Filled.SportsSoccer, 28.dp, selected)
            }
        }
        Text(
            text = label,
            color = if (selected) Cyan else Muted,
            fontSize = if (expanded) 16.sp else 12.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
