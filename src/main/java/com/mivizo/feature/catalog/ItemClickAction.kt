package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.core.SportsContent

/**
 * Both public constructors take the same arguments; only their order picks play or preview mode.
 */
internal class ItemClickAction private constructor(
    private val state: SunsetUiState,
    private val item: CatalogItem,
    private val actions: SunsetActions,
    private val preview: Boolean
) : () -> Unit {

    /** Plays [item], resuming from its saved progress when there is one. */
    constructor(state: SunsetUiState, item: CatalogItem, actions: SunsetActions) : this(state, item, actions, false)

    /** Closes the details and previews [item], switching to the live or sports section first. */
    constructor(actions: SunsetActions, state: SunsetUiState, item: CatalogItem) : this(state, item, actions, true)

    override fun invoke() {
        if (!preview) {
            val info = state.resumeOf(item)
            // With no resume info, the item itself plays from 0L.
            actions.onPlay(info?.target ?: item, info?.progress?.positionMs ?: 0L)
            return
        }
        // Details close before any section change or preview is requested.
        actions.onDismissDetails()
        // The section changes only when the current one isn't already live by isLive.
        if (!isLive(state.section)) {
            // Live items from a sports category open in the sports section.
            val section = if (state.categories.any { category ->
                    category.kind == ContentKind.LIVE &&
                        category.id == item.categoryId &&
                        SportsContent.isSportsCategory(category.name)
                }
            ) SunsetSection.SPORTS else SunsetSection.LIVE
            // The section is set before onPreview, so the preview opens in the target section.
            actions.onSection(section)
        }
        actions.onPreview(item)
    }
}
