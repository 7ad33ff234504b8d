/*
 * Groups a keyed, titled row of trend titles under one content kind.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.ContentKind

data class TrendRow(
    val key: String,
    val title: String,
    val kind: ContentKind,
    val titles: List<TrendTitle>,
)
