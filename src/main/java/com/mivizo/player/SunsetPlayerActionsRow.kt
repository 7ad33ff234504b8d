/*
 * Shows each player action as a button only when it applies, based on the panel count, the
 * available tracks and which callbacks are non-null; a null callback hides its button. The fit and
 * track-picker toggles write through the two MutableState parameters, so the caller that owns
 * those states sees each flip and recomposes. The only state kept here is the scroll position.
 */
package com.mivizo.player

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.media3.common.C

/**
 * Horizontally scrolling row of player actions: rotate, next, add panel,
 * track picker, fit/fill, picture-in-picture and report.
 */
@Composable
internal fun SunsetPlayerActionsRow(
    panels: List<PlaybackPanel>,
    landscape: Boolean,
    coordinator: PlaybackCoordinator,
    selected: PlaybackPanel?,
    choices: List<TrackChoice>,
    fitVideoState: MutableState<Boolean>,
    showTracksState: MutableState<Boolean>,
    nextLabel: String?,
    onAddPanel: () -> Unit,
    onNext: (() -> Unit)?,
    onRotate: (() -> Unit)?,
    onReport: ((PlaybackPanel) -> Unit)?,
    onPictureInPicture: (() -> Unit)?,
) {
    // Delegating to the caller's states, not local remember, keeps the toggle values outside this
    // row so they survive its recomposition and stay visible to the caller.
    var fitVideo by fitVideoState
    var showTracks by showTracksState
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        if (onRotate != null && panels.isNotEmpty()) {
            OutlinedButton(onClick = onRotate) {
                Text(if (landscape) "Portrait" else "Landscape")
            }
        }
        // Next needs exactly one panel plus both a callback and a label; with two panels it is
        // hidden even when a label exists.
        if (onNext != null && nextLabel != null && panels.size == 1) {
            OutlinedButton(onClick = onNext) { Text(text = nextLabel) }
        }
        // Whether another panel fits is the coordinator's decision; with zero panels the button is
        // hidden regardless.
        if (coordinator.canAddPanel && panels.isNotEmpty()) {
            OutlinedButton(onClick = onAddPanel) { Text("+ slot") }
        }
        // The track picker is only offered when there is something to choose:
        // more than one audio track, or any subtitle track.
        val audioTracks = choices.count { it.type == C.TRACK_TYPE_AUDIO }
        val hasSub = choices.any { it.type == C.TRACK_TYPE_TEXT }
        // For example, one audio track and no subtitles gives 1 > 1 false and hasSub false, so no
        // button; two audio tracks alone show it.
        if (audioTracks > 1 || hasSub) {
            OutlinedButton(onClick = { showTracks = !showTracks }) {
                Text("Audio & subtitles")
            }
        }
        // Fit/fill and PiP apply only to a single panel, so both are hidden whenever panels are
        // empty or split.
        if (panels.size == 1) {
            OutlinedButton(onClick = { fitVideo = !fitVideo }) {
                Text(if (fitVideo) "Fit screen" else "Fill frame")
            }
            if (onPictureInPicture != null) {
                OutlinedButton(onClick = onPictureInPicture) { Text("PiP") }
            }
        }
        if (onReport != null && selected != null) {
            // Inside the null check selected is smart-cast, so onReport always receives a non-null
            // panel.
            OutlinedButton(onClick = { onReport(selected) }) { Text("CR") }
        }
    }
}
