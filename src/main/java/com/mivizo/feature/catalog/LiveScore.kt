/*
 * Nullable home and away scores plus raw status and progress text.
 */
package com.mivizo.feature.catalog

data class LiveScore(
    val home: Int?,
    val away: Int?,
    val status: String?,
    val progress: String?,
)
