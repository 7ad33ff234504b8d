/*
 * Record of one import run for a content kind: the item count and the milliseconds spent
 * downloading, storing and publishing.
 */
package com.mivizo.data.provider

import com.mivizo.core.ContentKind

internal data class ImportTiming(
    val kind: ContentKind,
    val items: Int,
    val downloadMs: Long,
    val storeMs: Long,
    val publishMs: Long,
)
