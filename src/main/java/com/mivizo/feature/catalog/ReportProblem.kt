package com.mivizo.feature.catalog

import com.mivizo.core.ContentKind

/** A problem the user can report about what is playing; [code] is sent as "problem". */
enum class ReportProblem(val code: String) {
    NO_PLAY("no_reproduce"),
    CUTS("se_corta"),
    AUDIO("audio"),
    SUBTITLES("subtitulos"),
    WRONG("contenido_erroneo"),
    GUIDE("guia"),
    EPISODE_MISSING("falta_episodio");

    companion object {
        /** The problems offered for a kind of content. */
        fun forKind(kind: ContentKind): List<ReportProblem> = when (kind) {
            ContentKind.LIVE -> listOf(NO_PLAY, CUTS, AUDIO, GUIDE)
            ContentKind.MOVIE -> listOf(NO_PLAY, CUTS, AUDIO, SUBTITLES, WRONG)
            else -> listOf(NO_PLAY, CUTS, AUDIO, SUBTITLES, EPISODE_MISSING)
        }
    }
}
