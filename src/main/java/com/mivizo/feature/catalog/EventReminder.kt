/*
 * Holds a reminder's key, its title and its start time as a Long.
 */
package com.mivizo.feature.catalog

data class EventReminder(val key: String, val title: String, val startMs: Long)
