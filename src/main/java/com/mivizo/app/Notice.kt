/*
 * Holds a notice's id, title, text, until time in milliseconds and daily flag.
 */
package com.mivizo.app

data class Notice(
    val id: Long,
    val title: String,
    val text: String,
    val untilMs: Long,
    val daily: Boolean,
)
