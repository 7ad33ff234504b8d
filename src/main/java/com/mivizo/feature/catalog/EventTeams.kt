package com.mivizo.feature.catalog

import java.text.Normalizer

/** The sport an [EventBrand] belongs to; picks the score rules and the sport icon. */
enum class EventSport { SOCCER, BASKETBALL, FOOTBALL, BASEBALL, HOCKEY, COMBAT, MOTOR, GENERIC }

/**
 * Teams of an event channel's title ("NBA: Lakers vs Celtics 21:00" → Lakers / Celtics), and
 * the title shown for it.
 */
object EventTeams {
    private val VERSUS = Regex("\\s+(?:vs\\.?|v\\.?|x)\\s+", RegexOption.IGNORE_CASE)
    private val LEAD = Regex("^.*[:|]\\s*")
    private val TRAIL = Regex("\\s*(?:\\s[-–].*|[(\\[@|].*|\\d{1,2}[:.]\\d{2}.*)$")

    /** Home and away team of [title], or null when it names no match. */
    fun parse(title: String, brand: EventBrand?): EventMatch? {
        val clean = ChannelNames.clean(title)
        val parts = clean.split(VERSUS)
        if (parts.size != 2) return null
        val home = parts[0].replace(LEAD, "").trim()
        val away = parts[1].replace(TRAIL, "").trim()
        if (home.isEmpty() || away.isEmpty()) return null
        return EventMatch(home, away)
    }

    /** A team name folded for lookups: lower case, no accents, single spaces. */
    fun plain(name: String): String =
        Normalizer.normalize(name, Normalizer.Form.NFD)
            .replace(Regex("\\p{Mn}+"), "")
            .lowercase()
            .replace(Regex("\\s+"), " ")
            .trim()

    /** "Home vs Away" for a match title; the cleaned channel name otherwise. */
    fun displayName(title: String): String =
        parse(title, null)?.let { "${it.home} vs ${it.away}" } ?: ChannelNames.clean(title)

    /** Same as [displayName] for match titles; any other title is returned unchanged. */
    fun displayNameIfEvent(title: String): String =
        parse(title, null)?.let { "${it.home} vs ${it.away}" } ?: title
}
