/*
 * Composes the catalog shell as stacked layers: a root Box that screens Back and Escape, a row
 * holding the content column (top bar plus stage) pushed down by an animated bar space, then the
 * rail, overlay and detail layers. Each layer is composed under its own LocalLayer value taken
 * from nav. One message is chosen for all layers: a local notice first, then the last error, then
 * the renewal message. The shared overlay, detail, notice and request-option states are passed
 * down to the stage, the filters and the detail, so all of them read and write the same values.
 */
package com.mivizo.feature.catalog

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset
import com.mivizo.core.CatalogItem
import com.mivizo.player.PlaybackCoordinator

/**
 * Shell content: Back handling, the top bar, the content column and the
 * overlay / detail layers.
 */
@Composable
internal fun NeonShellContent(
    modal: Boolean,
    backArmed: BooleanArray,
    onBack: () -> Unit,
    focusRail: () -> Unit,
    overlayDelegate: MutableState<NOverlay>,
    detailDelegate: MutableState<CatalogItem?>,
    state: SunsetUiState,
    playerVisible: Boolean,
    topBar: TopBarState,
    actions: SunsetActions,
    railFocus: Map<SunsetSection, FocusRequester>,
    nav: NeonNavMemory,
    noticeDelegate: MutableState<String>,
    openItem: (CatalogItem) -> Unit,
    coordinator: PlaybackCoordinator,
    railHasFocus: Boolean,
    requestOptionsDelegate: MutableState<RequestTitle?>,
    onExit: () -> Unit,
    closeOverlay: () -> Unit,
    closeDetail: () -> Unit,
) {
    // Box stacks its children in order, so the rail, overlay and detail layers declared after the
    // row are drawn over it.
    Box(
        Modifier.fillMaxSize()
            .onPreviewKeyEvent { event ->
                when {
                    // Only key-down is handled here; returning false lets key-up and other events
                    // continue to the focused children.
                    event.type != KeyEventType.KeyDown -> false
                    event.key != Key.Back && event.key != Key.Escape -> false
                    // While an overlay or detail is open, Back is left for those layers to handle.
                    overlayDelegate.value != NOverlay.NONE || detailDelegate.value != null -> false
                    // In modal mode Back does not navigate back: it sets the shared armed flag,
                    // moves focus to the rail and consumes the event.
                    modal -> {
                        backArmed[0] = true
                        focusRail()
                        true
                    }
                    else -> {
                        // Outside modal mode onBack runs on key-down and the event is consumed.
                        onBack()
                        true
                    }
                }
            }
    ) {
        // neverEqualPolicy makes even an assignment of an equal error string count as a change for
        // readers.
        val localError = remember { mutableStateOf<String?>(null, neverEqualPolicy()) }
        // The copy is made in an effect keyed on state.error, so it follows each new error rather
        // than being read directly from state.
        LaunchedEffect(state.error) { localError.value = state.error }
        // A local notice or the last error takes precedence over the renewal message.
        var message = renewalMessage(state)
        // Example: with an empty notice and the error "Timeout", notice becomes "Timeout" and
        // replaces the renewal message; with both empty it is "" and the renewal message, possibly
        // null, is kept.
        val notice = noticeDelegate.value.ifEmpty { localError.value ?: "" }
        if (notice.isNotEmpty()) message = notice
        // Checks only the notice delegate, so it is still true while the error fallback is the
        // message shown.
        val noticeEmpty = noticeDelegate.value.isEmpty()
        val showMessage =
            message != null &&
                overlayDelegate.value == NOverlay.NONE &&
                detailDelegate.value == null
        // True while a detail, the search overlay or the player is up; other overlays do not set
        // it.
        val wantRail =
            detailDelegate.value != null ||
                overlayDelegate.value == NOverlay.SEARCH ||
                playerVisible
        // Read as State inside the draw block below, so a change is picked up by the row's
        // drawing.
        val railOpen = rememberUpdatedState(wantRail)
        val showFeatured = state.section == SunsetSection.HOME
        val showStageRail =
            state.gridPreview &&
                (state.section == SunsetSection.MOVIES ||
                    state.section == SunsetSection.SERIES)
        val topSpace by
            animateDpAsState(
                targetValue =
                    when {
                        // The home featured view and the movies or series grid preview start at
                        // the very top; otherwise a visible bar reserves 64 dp, else 28 dp, with a
                        // 220 ms animated change.
                        showFeatured || showStageRail -> 0.dp
                        topBar.visible -> 64.dp
                        else -> 28.dp
                    },
                animationSpec = tween(220),
                label = "bar-space",
            )
        Row(
            Modifier.fillMaxSize().drawWithContent {
                // Content is not drawn while a detail, the search overlay or the player is up.
                if (railOpen.value) return@drawWithContent
                drawContent()
            }
        ) {
            Column(
                Modifier.weight(1f)
                    .fillMaxHeight()
                    .padding(start = 48.dp, end = 48.dp)
                    .layout { measurable, constraints ->
                        val p = measurable.measure(constraints.offset(vertical = -topSpace.roundToPx()))
                        // Shifts the column down by the animated bar space without
                        // reporting more than the available height.
                        layout(p.width, minOf(p.height + topSpace.roundToPx(), constraints.maxHeight)) {
                            // The offset is applied in full. The child was measured with the
                            // bar space taken from the available height, so with a 64 px offset
                            // and 1000 px max height it gets at most 936 px and ends at the bottom.
                            p.place(0, topSpace.roundToPx())
                        }
                    }
            ) {
                val showLive = state.section == SunsetSection.LIVE || state.section == SunsetSection.SPORTS
                // The top bar is left out on the featured view, the stage rail and the live and
                // sports sections.
                if (!(showFeatured || showStageRail) && !showLive)
                    NeonTopBar(
                        state.section,
                        state.isDemo,
                        if (showMessage) message else null,
                        noticeEmpty,
                    )
                // The stage is composed under nav.content as its layer.
                CompositionLocalProvider(LocalLayer provides nav.content) {
                    // The stage gets both the message and showMessage, and a flag that is true for
                    // the full-height featured or stage-rail views.
                    NeonStage(
                        nav,
                        state,
                        actions,
                        openItem,
                        coordinator,
                        railHasFocus,
                        modal,
                        playerVisible,
                        showMessage,
                        message,
                        noticeEmpty,
                        showFeatured || showStageRail,
                        overlayDelegate,
                        detailDelegate,
                        noticeDelegate,
                        requestOptionsDelegate,
                    )
                }
            }
        }

        // The search action sets the overlay to SEARCH, which also makes wantRail true and stops
        // the content from being drawn.
        CompositionLocalProvider(LocalLayer provides nav.rail) {
        NeonTopNav(
            state.section,
            state.adultLocked,
            actions,
            railFocus,
            topBar,
            { overlayDelegate.value = NOverlay.SEARCH },
            actions.onMultiview,
            state.requestsArrivedUnseen,
            state.menuOpensOnFocus,
            nav,
        )
        }
        CompositionLocalProvider(LocalLayer provides nav.overlay) {
            // NeonFilters returns a composable function that the trailing call invokes right away.
            NeonFilters(
                state,
                openItem,
                message,
                noticeEmpty,
                actions,
                onExit,
                closeOverlay,
                overlayDelegate,
                detailDelegate,
                noticeDelegate,
                requestOptionsDelegate,
            )()
        }
        CompositionLocalProvider(LocalLayer provides nav.detail) {
            // Composed last, the detail layer sits above the rail and the overlay.
            MountedDetail(detailDelegate, state, actions, closeDetail, message, noticeEmpty)
        }
    }
}
