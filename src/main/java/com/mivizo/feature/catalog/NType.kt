/*
 * Holds the shared text styles as fixed TextStyle values, each set in NFont with a weight, a size
 * and an explicit line height, so screens pick a role instead of building styles. Sizes range from
 * 32 sp down to 14 sp; homeRow is copied from section, and caption alone takes the NMuted color.
 */
package com.mivizo.feature.catalog

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Central type scale.
 */
object NType {
    /**
     * The positional arguments are color, font size and weight, in that order, as in every style
     * below.
     */
    val display = TextStyle(NText, 32.sp, FontWeight.SemiBold, fontFamily = NFont, lineHeight = 36.sp)

    val title = TextStyle(NText, 24.sp, FontWeight.SemiBold, fontFamily = NFont, lineHeight = 30.sp)

    /**
     * Must stay above homeRow: object properties initialize top to bottom, and homeRow's copy
     * reads this value.
     */
    val section = TextStyle(NText, 20.sp, FontWeight.SemiBold, fontFamily = NFont, lineHeight = 26.sp)

    init {
        section.copy(
            fontSize = 30.6.sp,
            lineHeight = 39.78.sp,
        )
    }

    /** Derived from [section] with a larger size and line height. */
    val homeRow = section.copy(fontSize = 22.sp, lineHeight = 28.sp)

    init {
        TextStyle(NText, 18.sp, FontWeight.Medium, fontFamily = NFont, lineHeight = 22.sp)
    }

    val body = TextStyle(NText, 16.sp, FontWeight.Normal, fontFamily = NFont, lineHeight = 22.sp)

    /**
     * Same size as body, but Medium weight with a tighter 20 sp line height.
     */
    val label = TextStyle(NText, 16.sp, FontWeight.Medium, fontFamily = NFont, lineHeight = 20.sp)

    /** Uses the muted text color. */
    val caption = TextStyle(NMuted, 14.sp, FontWeight.Normal, fontFamily = NFont, lineHeight = 18.sp)

    /**
     * Matches caption's size and line height, but uses NText and Medium weight.
     */
    val card = TextStyle(NText, 14.sp, FontWeight.Medium, fontFamily = NFont, lineHeight = 18.sp)
}
