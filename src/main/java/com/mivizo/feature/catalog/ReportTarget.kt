/*
 * Holds a key, title and content kind with value-based equality.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.ContentKind

data class ReportTarget(val key: String, val title: String, val kind: ContentKind)
