/*
 * Holds a home and an away team name, with value equality from the data class.
 */
package com.mivizo.feature.catalog

data class EventMatch(val home: String, val away: String)
