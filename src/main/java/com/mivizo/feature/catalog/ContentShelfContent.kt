/*
 * Captures the arguments of one ContentShelf call, including the whole UI state and action set,
 * and replays that call whenever invoke gets a Composer.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

private class ContentShelfContent(
    private val title: String,
    private val items: List<*>,
    private val state: SunsetUiState,
    private val actions: SunsetActions,
    private val showProgress: Boolean,
    private val onMore: () -> Unit,
    private val changed: Int,
    private val changed1: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        composerImpl: Int
    ) {
        // Only the first flag word gets its lowest bit set and goes through updateChangedFlags;
        // changed1 is passed through as it was captured.
        ContentShelf(
            title,
            items,
            state,
            actions,
            showProgress,
            onMore,
            composer,
            updateChangedFlags(changed or 1),
            changed1
        )
    }
}
