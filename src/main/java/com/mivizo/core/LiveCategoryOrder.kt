package com.mivizo.core

/** Keyword tables and rank bands used to order live categories. */
internal object LiveCategoryOrder {
    fun rx(vararg ss: String): List<Regex> = ss.map { Regex(it) }

    /**
     * The optional space matches both "livesoccer" and "live soccer".
     */
    val SOCCER = Regex("^live ?soccer\\b")
    /**
     * The \b anchors keep a weekday from matching inside a longer word.
     */
    val DAYS = listOf("lunes", "martes", "mi[eé]rcoles", "jueves", "viernes", "s[aá]bado", "domingo").map { Regex("\\b$it\\b") }

    val EVENTS_FIRST = rx("^nba\\b", "^nfl\\b", "^mlb\\b", "^lmp\\b", "^lmb\\b")
    val EVENTS_AFTER = rx("^ncaa ?(fb|football)", "^ncaa ?(bb|basket)", "^ncaa\\b", "^nhl\\b", "pay ?per ?view|^ppv\\b")
    val REST = rx(
        "^la granja", "^la mansi[oó]n",

        "^tv ?m[eé]xico\\b|^m[eé]xico\\b",

        "^cine\\b",
        "^deportes\\b", "^telemundos?\\b", "^univisi[oó]n(es)?\\b", "^entretenimiento\\b",
        "^cultura\\b", "^noticias\\b", "24/7", "^infantil", "^cocina\\b", "^m[uú]sica\\b",
        "^dazn\\b", "directv", "^movistar\\b", "^galavisi[oó]n(es)?\\b", "^unimas\\b", "^religi",
        // English-named verticals
        "^movies\\b", "^sports\\b", "^entertainment\\b", "^networks ?usa\\b",
        "^abc\\b", "^fox\\b", "^cbs\\b", "^news\\b", "^culture\\b", "^kids\\b",
        // country blocks after the verticals
        "^puerto ?rico\\b", "^colombia\\b", "^el salvador\\b", "^espa[nñ]a\\b", "^honduras\\b",
    )
    val ADULT = Regex("^adult|\\bxxx\\b|\\+18")
    val HIDDEN = Regex("uso interno|\\btester|^exchange|^\\s*\\*\\*")

    // Rank bands, in order: EVENTS_FIRST, soccer today, EVENTS_AFTER, REST,
    // then the unranked rest.
    val SOCCER_TODAY = EVENTS_FIRST.size
    /**
     * The extra 1 is the single soccer-today slot. With 5 entries in each events list, REST_BASE
     * is 5 + 1 + 5 = 11.
     */
    val REST_BASE = SOCCER_TODAY + 1 + EVENTS_AFTER.size
    val UNRANKED = REST_BASE + REST.size
    /**
     * This is equal to UNRANKED, so the name tie-break for unranked categories also applies to
     * soccer at this exact value.
     */
    val SOCCER_LATER = UNRANKED

    // one slot per weekday after SOCCER_LATER
    val LAST = SOCCER_LATER + 7
}
