package com.mivizo.player

import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer

/** The supported tracks of [type] the player holds now, each with what its display name is built from. */
private fun options(player: Player, type: Int): List<TrackOption> =
    player.currentTracks.groups.filter { it.type == type }.flatMap { group ->
        (0 until group.length).filter { group.isTrackSupported(it) }.map { index ->
            val format = group.getTrackFormat(index)
            val caption = format.roleFlags and C.ROLE_FLAG_CAPTION != 0
            TrackOption(group, index, TrackInfo(format.language, format.label, format.channelCount, group.isTrackSelected(index), caption))
        }
    }

/** The audio tracks of [player]. */
fun audio(player: Player): List<TrackOption> = options(player, C.TRACK_TYPE_AUDIO)

/** The subtitle tracks of [player]. */
fun text(player: Player): List<TrackOption> = options(player, C.TRACK_TYPE_TEXT)

/** Plays [option] and stores its language, so later players prefer it (see [applyTo]). */
fun ExoPlayer.select(option: TrackOption) {
    val type = option.group.type
    trackSelectionParameters = trackSelectionParameters.buildUpon()
        .setTrackTypeDisabled(type, false)
        .setOverrideForType(TrackSelectionOverride(option.group.mediaTrackGroup, option.index))
        .build()
    val key = if (type == C.TRACK_TYPE_AUDIO) "audio_language" else "text_language"
    prefs?.edit()?.putString(key, option.info.language.orEmpty())?.apply()
}
