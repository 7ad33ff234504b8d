/*
 * Keeps the title, item, position, duration, progress flag and episode for one NVodOsd call,
 * together with saved changed flags. The on-screen display can then be recomposed with any
 * Composer passed in.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import com.mivizo.core.CatalogItem
import com.mivizo.core.Episode

class NeonPlayerLambda34(
    private val title: String,
    private val item: CatalogItem,
    private val positionMs: Long,
    private val durationMs: Long,
    private val showProgress: Boolean,
    private val episode: Episode,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {
    /**
     * The caller's changed value goes unused. The saved flags with bit 1 set are sent instead.
     */
    override fun invoke(composer: Composer, changed: Int) {
        NVodOsd(
            title,
            item,
            positionMs,
            durationMs,
            showProgress,
            episode,
            composer,
            AnchoredGroupPath.updateChangedFlags(changedFlags or 1)
        )
    }
}
