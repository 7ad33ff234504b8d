/*
 * Decides whether a category name counts as sports by searching it for league, event or sport
 * terms.
 */
package com.mivizo.core

/** Regex sports-category classifier.
 *  AND'd under the adult denylist. */
object SportsContent {
    /**
     * Alternatives starting with ^ match only at the name's start, so "nba tv" matches but "tv
     * nba" does not; the others match anywhere.
     */
    @JvmField
    val regex = Regex(
        "^(nba|nfl|mlb|lmp|lmb|nhl|ncaa|mls|ufc|wwe|nascar|f1|formula ?1)\\b" +
            "|^live ?soccer" +
            "|pay ?per ?view" +
            "|^ppv\\b" +
            "|^dazn\\b" +
            "|deporte|sport|f[uú]tbol|soccer" +
            "|\\bliga ?mx\\b|\\bespn\\b" +
            "|^box(eo)?\\b|b[eé]isbol|basquet|tenis|tennis|\\bgolf\\b",
        RegexOption.IGNORE_CASE,
    )

    /**
     * The adult check runs first and short-circuits the regex search.
     */
    fun isSportsCategory(name: String): Boolean =
        !AdultContent.isAdultCategory(name) && regex.containsMatchIn(name)
}
