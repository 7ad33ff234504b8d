package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.unit.dp
import com.mivizo.core.CatalogItem
import com.mivizo.player.PlaybackCoordinator

/** Section content for the shell, plus the floating top bar in full-bleed mode. */
@Composable
internal fun ColumnScope.NeonStage(
    nav: NeonNavMemory,
    state: SunsetUiState,
    actions: SunsetActions,
    openItem: (CatalogItem) -> Unit,
    coordinator: PlaybackCoordinator,
    railHasFocus: Boolean,
    modal: Boolean,
    playerVisible: Boolean,
    messageInHeader: Boolean,
    message: String?,
    messageIsError: Boolean,
    fullBleed: Boolean,
    overlay: MutableState<NOverlay>,
    detail: MutableState<CatalogItem?>,
    notice: MutableState<String>,
    requestOptions: MutableState<RequestTitle?>,
) {
    // weight(1f) gives the content all the column height its siblings leave free.
    Box(nLayer(Modifier.weight(1f).fillMaxWidth(), nav.content, FocusDirection.Up)) {
        // Branches follow the declaration order of SunsetSection.
        when (state.section.ordinal) {
            // Reordering SunsetSection changes which screen each ordinal shows; every ordinal not
            // listed, including any past 8, falls to NeonGrid with the same focus gate as the home
            // hero.
/* pending: NeonHome, NeonLive (tv-browse)
            0 -> NeonHome(
                state, actions, openItem, coordinator,
                // The hero follows focus only while the rail, a modal, an overlay,
                // the detail and the player all leave it alone.
                heroFollowsFocus = !railHasFocus && !modal &&
                    overlay.value == NOverlay.NONE && detail.value == null &&
                    !playerVisible,
                onStatus = { notice.value = it },
                showHeroAudio = detail.value != null || overlay.value != NOverlay.NONE || playerVisible,
            )
            // Keyed by section, so switching between ordinals 1 and 2 discards NeonLive's
            // remembered state rather than reusing it.
            1, 2 ->
                key(state.section) {
                    NeonLive(
                        state,
                        actions,
                        coordinator,
                        playerVisible,
                        { notice.value = it },
                        if (messageInHeader) message else null,
                        messageIsError,
                    )
                }
*/
            6 -> NeonSettings(
                state,
                actions,
                { notice.value = it },
                { overlay.value = NOverlay.LOGOUT },
                { overlay.value = NOverlay.CLEAR },
                { overlay.value = NOverlay.HELP },
            )
            8 -> NeonRequests(
                state,
                actions,
                openItem,
                {
                    // Stores the chosen options for the AVAILABILITY overlay that opens next.
                    requestOptions.value = it
                    overlay.value = NOverlay.AVAILABILITY
                },
            )
/* pending: NeonGrid (tv-browse)
            else -> NeonGrid(
                state,
                actions,
                openItem,
                !railHasFocus && !modal &&
                    overlay.value == NOverlay.NONE && detail.value == null &&
                    !playerVisible,
            )
*/
        }
        // In full-bleed layouts the top bar floats over the content's top-right corner.
        if (fullBleed) {
            // The bar is a fixed 430 dp wide and sits 64 dp below the content's top edge.
            Box(Modifier.align(Alignment.TopEnd).width(430.dp).padding(top = 64.dp)) {
                NeonTopBar(
                    SunsetSection.HOME,
                    state.isDemo,
                    statusText = if (messageInHeader) message else null,
                    statusError = messageIsError,
                )
            }
        }
    }
}
