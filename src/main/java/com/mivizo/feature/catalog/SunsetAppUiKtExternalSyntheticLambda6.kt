/*
 * Calls one of two screen composables again with a stored state, actions, playback coordinator and
 * layout flag, on the composer given as the first argument. classId picks the screen: 0 and 1 call
 * CatalogScreen, while 2, 3 and any other value call BrowseScreen. Each branch sets bit 0 of the
 * stored changed flags before passing them on.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.mivizo.player.PlaybackCoordinator
import kotlin.jvm.functions.Function2

/**
 * All fields are fixed at construction, so a given instance always draws the same screen with the
 * same arguments.
 */
class SunsetAppUiKtExternalSyntheticLambda6(
    @JvmField val state: SunsetUiState,
    @JvmField val actions: SunsetActions,
    @JvmField val coordinator: PlaybackCoordinator,
    @JvmField val compactLayout: Boolean,
    @JvmField val changed: Int,
    // Selects which of the merged lambda bodies runs
    @JvmField val classId: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, flags: Any?): Any? {
        // For example, classId 7 or -1 reaches the else branch and draws BrowseScreen; only 0 and
        // 1 lead to CatalogScreen, whose argument list matches BrowseScreen's.
        when (classId) {
            0 -> {
                val impl = composer as ComposerImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                SunsetAppUiKt.CatalogScreen(state, actions, coordinator, compactLayout, impl, updateChangedFlags)
                return Unit
            }
            1 -> {
                val impl = composer as ComposerImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                SunsetAppUiKt.CatalogScreen(state, actions, coordinator, compactLayout, impl, updateChangedFlags)
                return Unit
            }
            2 -> {
                val impl = composer as ComposerImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                SunsetAppUiKt.BrowseScreen(state, actions, coordinator, compactLayout, impl, updateChangedFlags)
                return Unit
            }
            3 -> {
                val impl = composer as ComposerImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                SunsetAppUiKt.BrowseScreen(state, actions, coordinator, compactLayout, impl, updateChangedFlags)
                return Unit
            }
            else -> {
                val impl = composer as ComposerImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                SunsetAppUiKt.BrowseScreen(state, actions, coordinator, compactLayout, impl, updateChangedFlags)
                return Unit
            }
        }
    }
}
