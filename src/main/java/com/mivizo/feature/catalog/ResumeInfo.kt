package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import com.mivizo.core.Episode
import com.mivizo.core.WatchProgress

/** Where to resume: the target item, its progress and, if any, the episode. */
data class ResumeInfo(val target: CatalogItem, val progress: WatchProgress, val episode: Episode?)
