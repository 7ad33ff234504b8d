package com.mivizo.player

import androidx.media3.common.Tracks

// Carries enough information to select the exact track the user tapped.
internal data class TrackChoice(
  val group: Tracks.Group,
  val index: Int,
  val type: Int,
  val language: String?,
  val selected: Boolean
)
