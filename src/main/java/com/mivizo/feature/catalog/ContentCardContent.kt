/*
 * Holds every argument of one ContentCard call so that Compose can repeat that exact call later,
 * when it passes a Composer to invoke.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.mivizo.core.CatalogItem
import com.mivizo.core.WatchProgress

private class ContentCardContent(
    private val item: CatalogItem,
    private val showProgress: Boolean,
    private val progress: WatchProgress?,
    private val onClick: () -> Unit,
    private val modifier: Modifier,
    private val isFeatured: Boolean,
    private val isHighlighted: Boolean,
    private val changed: Int,
    private val changed1: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        composerImpl: Int
    ) {
        // The lowest bit of changed is set before updateChangedFlags adjusts it, while changed1 is
        // passed on unchanged; the arguments are positional, so their order must match
        // ContentCard's parameters.
        ContentCard(
            item,
            showProgress,
            progress,
            onClick,
            modifier,
            isFeatured,
            isHighlighted,
            composer,
            updateChangedFlags(changed or 1),
            changed1
        )
    }
}
