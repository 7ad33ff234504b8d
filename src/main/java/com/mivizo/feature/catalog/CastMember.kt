package com.mivizo.feature.catalog

/**
 * photoUrl defaults to null when no portrait is known.
 */
data class CastMember(
  val name: String,
  /** The role they're played under. */
  val character: String,
  /** A portrait URL, or null. */
  val photoUrl: String? = null,
)
