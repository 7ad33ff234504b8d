package com.mivizo.core

/** One EPG programme: title, optional description, and its start/end. */
data class EpgEntry(
    val title: String,
    val description: String?,
    val startSeconds: Long?,
    val endSeconds: Long?,
)
