package com.mivizo.feature.catalog

/** Where the match stands. */
sealed interface ScorePhase {
    /**
     * The minute is held as a string, such as "67", not parsed into a number.
     */
    data class Minute(val minute: String) : ScorePhase     // "67"
    data class Period(val n: Int) : ScorePhase
    data class Quarter(val n: Int) : ScorePhase
    data object Half : ScorePhase
    data object Break : ScorePhase
    data object Extra : ScorePhase
    data object Penalties : ScorePhase
    data object Final : ScorePhase
    /** Any other phase, kept as text. */
    data class Other(val text: String) : ScorePhase
}
