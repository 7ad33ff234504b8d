/*
 * Replays one HeroCard call from twelve captured values, covering the item, four click callbacks,
 * text, tags and an optional height, plus two words of change flags. A new instance is needed
 * whenever any captured value changes, since invoke reads only the fields.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.mivizo.core.CatalogItem

private class HeroCardContent(
    private val item: CatalogItem,
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
    private val modifier: Modifier,
    private val isFeatured: Boolean,
    private val isActive: Boolean,
    private val onTertiary: () -> Unit,
    private val onQuaternary: () -> Unit,
    private val title: String,
    private val tags: Map<String, Any?>,
    private val subtitle: String,
    private val height: Dp?,
    private val changed: Int,
    private val changed1: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        composerImpl: Int
    ) {
        // Unlike the card and shelf wrappers, both flag words pass through updateChangedFlags
        // here, but only the first has its lowest bit set. Arguments are positional and must keep
        // HeroCard's parameter order.
        HeroCard(
            item,
            onPrimary,
            onSecondary,
            modifier,
            isFeatured,
            isActive,
            onTertiary,
            onQuaternary,
            title,
            tags,
            subtitle,
            height,
            composer,
            updateChangedFlags(changed or 1),
            updateChangedFlags(changed1)
        )
    }
}
