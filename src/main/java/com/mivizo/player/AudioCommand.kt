/*
 * Audio instructions for the player: unmute the one given key, or mute all.
 */
package com.mivizo.player

import androidx.compose.runtime.Stable

@Stable
sealed class AudioCommand {
  data class Unmute(val key: String) : AudioCommand()
  object MuteAll : AudioCommand()
}
