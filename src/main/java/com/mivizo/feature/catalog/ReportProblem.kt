package com.mivizo.feature.catalog

import androidx.annotation.StringRes
import com.mivizo.app.noche.R
import com.mivizo.core.ContentKind

/** A problem the user can report about what is playing; [code] is sent as "problem", [label] is shown. */
enum class ReportProblem(val code: String, @StringRes val label: Int) {
    NO_PLAY("no_reproduce", R.string.report_problem_no_play),
    CUTS("se_corta", R.string.report_problem_cuts),
    AUDIO("audio", R.string.report_problem_audio),
    SUBTITLES("subtitulos", R.string.report_problem_subtitles),
    WRONG("contenido_erroneo", R.string.report_problem_wrong),
    GUIDE("guia", R.string.report_problem_guide),
    EPISODE_MISSING("falta_episodio", R.string.report_problem_episode_missing);

    companion object {
        /** The problems offered for a kind of content. */
        fun forKind(kind: ContentKind): List<ReportProblem> = when (kind) {
            ContentKind.LIVE -> listOf(NO_PLAY, CUTS, AUDIO, GUIDE)
            ContentKind.MOVIE -> listOf(NO_PLAY, CUTS, AUDIO, SUBTITLES, WRONG)
            else -> listOf(NO_PLAY, CUTS, AUDIO, SUBTITLES, EPISODE_MISSING)
        }
    }
}
