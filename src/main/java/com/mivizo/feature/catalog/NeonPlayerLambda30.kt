/*
 * Applies the row picked in a track list to an ExoPlayer, then closes the picker by setting the
 * mode to NONE. The two public constructors differ only in argument order, and that order sets
 * classId. A class of 0 maps rows straight onto tracks. Any other value reserves row 0 for turning
 * subtitles off.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import com.mivizo.player.TrackOption
import com.mivizo.player.prefs
import com.mivizo.player.select

class NeonPlayerLambda30 private constructor(
    private val classId: Int,
    private val list: List<TrackOption>,
    private val player: ExoPlayer?,
    private val state: MutableState<PMode>
) : (Int) -> Unit {
    // Picks list[slot]
    constructor(list: List<TrackOption>, player: ExoPlayer?, state: MutableState<PMode>) : this(0, list, player, state)

    // Slot 0 turns subtitles off, any other slot picks list[slot - 1]
    constructor(player: ExoPlayer?, list: List<TrackOption>, state: MutableState<PMode>) : this(1, list, player, state)

    /**
     * An out-of-range row or a null player changes no track, but the mode is still reset.
     */
    override fun invoke(slot: Int) {
        when (classId) {
            0 -> list.getOrNull(slot)?.let { player?.select(it) }
            else -> if (player != null) {
                if (slot == 0) {
                    // Turning subtitles off drops any text-track override and disables the text
                    // track type on the player's current parameters.
                    player.trackSelectionParameters = player.trackSelectionParameters
                        .buildUpon()
                        .clearOverridesOfType(C.TRACK_TYPE_TEXT)
                        .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                        .build()
                    // prefs may be null, in which case nothing is stored.
                    prefs?.edit()?.putString("text_language", "")?.apply()
                } else {
                    list.getOrNull(slot - 1)?.let { player.select(it) }
                }
            }
        }
        // This runs on every path, so the picker always closes after a choice.
        state.value = PMode.NONE
    }
}
