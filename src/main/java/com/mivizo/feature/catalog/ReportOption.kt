package com.mivizo.feature.catalog

import com.mivizo.core.ContentKind

/** A choice of the phone's report sheet: one of the problems offered for the content's kind. */
typealias ReportOption = ReportProblem

/** The report choices for a kind of content, as [ReportProblem.forKind] lists them. */
internal fun forKind(kind: ContentKind): List<ReportOption> = ReportProblem.forKind(kind)
