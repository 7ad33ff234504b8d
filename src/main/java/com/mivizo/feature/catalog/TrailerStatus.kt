/*
 * Closed set of trailer states: Waiting carries nothing, while Playing and Error each carry an id.
 */
package com.mivizo.feature.catalog

sealed class TrailerStatus {
    data object Waiting : TrailerStatus()

    data class Playing(
        val id: String,
        val state: Int,
        val seconds: Float,
    ) : TrailerStatus()

    data class Error(
        val id: String,
    ) : TrailerStatus()
}
