package com.mivizo.player

// Language tag, display label, channel count, selection state and caption
// role of one track, used to build its display name.
internal data class TrackInfo(
  val language: String?,
  val label: String?,
  val channels: Int,
  val selected: Boolean,
  val closedCaption: Boolean
)
