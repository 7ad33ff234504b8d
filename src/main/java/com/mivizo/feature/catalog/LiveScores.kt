package com.mivizo.feature.catalog

object LiveScores {
    /**
     * Compared against the status after trim and uppercase.
     */
    val FINAL = setOf("FT", "AET", "PEN", "AOT", "AP", "FINAL", "F", "F/OT", "ENDED")

    /** Quarter status: Q1 to Q4. */
    val QUARTER = Regex("^Q([1-4])$")

    /** Period status: P1 to P3. */
    val PERIOD = Regex("^P([1-3])$")

    /**
     * Uses GENERIC, so the soccer minute rule never decides finality.
     */
    fun isFinal(score: LiveScore): Boolean =
        phase(EventSport.GENERIC, score.status, score.progress) == ScorePhase.Final

    fun key(league: String, match: EventMatch): String = "$league|${match.home}|${match.away}"

    /** Only the label when [labelOnly], otherwise the score followed by the label after [sep]. */
    fun line(score: LiveScore, label: String?, labelOnly: Boolean, sep: String): String = when {
        labelOnly -> label ?: ""
        label == null -> scoreText(score)
        else -> scoreText(score) + sep + label
    }

    /**
     * An upcoming event stays UPCOMING even when its score is final.
     */
    fun moment(upcoming: Boolean, score: LiveScore?): EventMoment = when {
        upcoming -> EventMoment.UPCOMING
        score != null && isFinal(score) -> EventMoment.FINISHED
        else -> EventMoment.LIVE
    }

    /** Classifies a score's status and progress into the phase shown beside it;
     * null when there is nothing to show. */
    fun phase(sport: EventSport, status: String?, progress: String?): ScorePhase? {
        val s = status?.trim()?.uppercase().orEmpty()
        val p = progress?.trim().orEmpty()
        return when {
            // Final is checked first, so progress starting with "final" overrides any status.
            s in FINAL || p.startsWith("final", ignoreCase = true) -> ScorePhase.Final
            s == "HT" -> ScorePhase.Half
            s == "BT" -> ScorePhase.Break
            // A plain "P" means penalties, while "P1" to "P3" reach the PERIOD rule.
            s == "P" || s == "PT" || s == "PEN_LIVE" -> ScorePhase.Penalties
            s == "ET" || s == "OT" -> ScorePhase.Extra
            // find cannot return null here because matches already succeeded.
            QUARTER.matches(s) -> ScorePhase.Quarter(QUARTER.find(s)!!.groupValues[1].toInt())
            PERIOD.matches(s) -> ScorePhase.Period(PERIOD.find(s)!!.groupValues[1].toInt())
            // Soccer 1H/2H: progress carries the minute, e.g. "31'".
            sport == EventSport.SOCCER && (s == "1H" || s == "2H") ->
                p.takeIf { it.isNotEmpty() && it[0].isDigit() && it.length <= 6 }
                    ?.trimEnd('\'')
                    ?.let { ScorePhase.Minute(it) }
            // Otherwise a short progress text, or failing that a short status label.
            p.isNotEmpty() && p.length <= 10 && p != "0" -> ScorePhase.Other(p)
            // For soccer, 1H/2H without a usable minute gives null. For other sports it shows
            // progress if short, and otherwise gives null.
            s.isNotEmpty() && s.length <= 8 && s != "1H" && s != "2H" -> ScorePhase.Other(s)
            else -> null
        }
    }

    /**
     * For example, "2 – 0". The en dash is the separator.
     */
    fun scoreText(score: LiveScore): String = "${score.home ?: 0} \u2013 ${score.away ?: 0}"
}
