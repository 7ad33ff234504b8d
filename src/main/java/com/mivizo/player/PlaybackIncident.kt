package com.mivizo.player

/**
 * Snapshot of one playback failure: error code, panel count, retries, decoder, time played, cause
 * and action taken.
 */
data class PlaybackIncident(
  val errorCode: Int,
  val panels: Int,
  val rendered: Boolean,
  val retries: Int,
  val decoder: String?,
  val playedSec: Long,
  val cause: String?,
  val action: String,
  val key: String = "",
  val http: Int? = null,
)
