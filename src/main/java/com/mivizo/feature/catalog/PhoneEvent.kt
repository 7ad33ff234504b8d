/*
 * Holds one event's display data; most fields may be null, but moment and reminder are always set.
 */
package com.mivizo.feature.catalog

data class PhoneEvent(
    val brand: EventBrand?,
    val teams: EventMatch?,
    val home: String?,
    val away: String?,
    val score: LiveScore?,
    val startsIn: Int?,
    val moment: EventMoment,
    val reminder: Boolean,
    val startMs: Long?,
)
