/*
 * Result of an admission request: accepted flag, optional refusal reason, and audio commands to
 * apply.
 */
package com.mivizo.player

import androidx.compose.runtime.Stable

@Stable
data class Admission(
  val accepted: Boolean,
  val reason: RejectionReason? = null,
  val audioCommands: List<AudioCommand> = emptyList(),
)

/** Why add refused a request. */
enum class RejectionReason { DUPLICATE, LIMIT }
