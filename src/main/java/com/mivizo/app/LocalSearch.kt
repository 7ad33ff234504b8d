/*
 * Normalizes text for matching by lowercasing, trimming and removing combining accent marks.
 */
package com.mivizo.app

import java.text.Normalizer
import java.util.Locale
import kotlin.text.Regex

internal object LocalSearch {
    val marks = Regex("\\p{M}+")
    val spaces = Regex("\\s+")

    fun normalize(value: String): String {
        // Plain ASCII needs no accent stripping.
        if (value.all { it.code < 128 }) return value.lowercase(Locale.ROOT).trim()
        // NFD splits accented letters into base plus combining marks, so stripping marks turns é
        // into e.
        val withoutAccents = Normalizer.normalize(value, Normalizer.Form.NFD)
            .replace(marks, "")
        return withoutAccents
            .lowercase(Locale.ROOT)
            .trim()
    }
}
