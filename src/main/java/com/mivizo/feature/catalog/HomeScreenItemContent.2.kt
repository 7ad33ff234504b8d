/*
 * Small composables for the search, loading, settings and player screens. Each picks its string
 * resources and forwards isTv to a shared component such as Heading, SettingsGroup or
 * LoadingCards.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.mivizo.app.noche.R

@Composable
internal fun HomeScreenItemContent(
    isTv: Boolean
) {
    // The search heading pairs the results title with the hint as subtitle and gets 18dp
    // horizontal padding.
    Heading(
        title = stringResource(R.string.search_results),
        subtitle = stringResource(R.string.search_hint),
        modifier = Modifier.Companion.padding(horizontal = 18.dp),
        isTv = isTv
    )
}

@Composable
internal fun LoadingCardsItem(
    isTv: Boolean
) {
    LoadingCards(isTv = isTv)
}

@Composable
internal fun SettingsHeadingItem(
    isTv: Boolean
) {
    Heading(stringResource(R.string.settings), stringResource(R.string.settings_subtitle), isTv = isTv)
}

@Composable
internal fun MirrorSettingsItem(
    isTv: Boolean
) {
    // The mirror group's only content is the MirrorCodeCard.
    SettingsGroup(stringResource(R.string.mirror_title)) {
            MirrorCodeCard(isTv)
        }
}

/** Label of the player's rotate button. */
@Composable
internal fun RotateButtonLabel(
    isTv: Boolean
) {
    // TV shows the rotate-to-portrait label, every other device the landscape one.
    Text(
        stringResource(
            if (isTv) R.string.sunset_player_rotate_portrait
            else R.string.sunset_player_rotate_landscape
        )
    )
}
