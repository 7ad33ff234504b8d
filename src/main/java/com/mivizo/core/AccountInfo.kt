package com.mivizo.core

/** Provider-announced account capabilities; any of them may be missing. */
data class AccountInfo(
    val status: String?,
    val expiresAtSeconds: Long?,
    val maxConnections: Int?,
    val activeConnections: Int?,
    val outputFormats: List<String>,
    val serverTimezone: String?,
)
