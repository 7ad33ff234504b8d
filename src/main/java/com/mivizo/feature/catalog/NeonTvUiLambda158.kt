/*
 * Holds every argument of one NHomeStage call so the call can run later as a function of a
 * ComposerImpl and an Int. invoke forwards the stored values in the same order, together with the
 * composer it is given.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.focus.FocusRequester
import com.mivizo.core.CatalogItem
import com.mivizo.player.PlaybackPanel

class NeonTvUiLambda158(
    val state: SunsetUiState,
    val item: CatalogItem,
    val isSelected: Boolean,
    val index: Int,
    val rowIndex: Int,
    val relatedItem: CatalogItem?,
    val host: TrailerPreviewHost,
    val panel: PlaybackPanel,
    val title: String,
    val brand: EventBrand?,
    val count: Int?,
    val isFavorite: Boolean,
    val label: String,
    val actions: SunsetActions,
    val onSelect: (CatalogItem) -> Unit,
    val requester: FocusRequester,
    val onClose: () -> Unit,
    val onFocusChange: (Boolean) -> Unit,
    val changedFlags: Int,
    val changedFlags2: Int,
    val lastIndex: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(
        composer: ComposerImpl,
        changed: Int,
    ) {
        // The changed argument of invoke is not read. The first stored flag word is ORed with 1
        // before it goes through updateChangedFlags, the second word goes through as stored, and
        // lastIndex is passed last.
        NHomeStage(
            state,
            item,
            isSelected,
            index,
            rowIndex,
            relatedItem,
            host,
            panel,
            title,
            brand,
            count,
            isFavorite,
            label,
            actions,
            onSelect,
            requester,
            onClose,
            onFocusChange,
            composer,
            AnchoredGroupPath.updateChangedFlags(changedFlags or 1),
            AnchoredGroupPath.updateChangedFlags(changedFlags2),
            lastIndex,
        )
    }
}
