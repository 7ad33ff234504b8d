package com.mivizo.feature.catalog

import androidx.annotation.StringRes
import com.mivizo.core.ContentKind

/** One choice of a phone sheet: what goes on the wire ([code]) and its name on screen ([label]). */
data class ReportOption(val code: String, @StringRes val label: Int)

/** The report choices for a kind of content, as [ReportProblem.forKind] lists them. */
internal fun forKind(kind: ContentKind): List<ReportOption> =
    ReportProblem.forKind(kind).map { ReportOption(it.code, it.label) }
