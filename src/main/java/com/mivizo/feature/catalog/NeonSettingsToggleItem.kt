/*
 * Draws one of four toggle rows in a settings lazy list, chosen by classId: 0 is large text, 1 is
 * menu opens on focus, 2 is parental lock, and any other value is trailer previews. Each branch
 * reads its flag from the shared SunsetUiState, picks a title and an on or off hint from that
 * flag, and passes the flag to NSettingRow as the row's selected value. Each branch also remembers
 * a click lambda that calls the matching SunsetActions callback with the flag inverted.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.focus.FocusRequester
import androidx.room.RoomDatabaseKt
import com.mivizo.app.noche.R

/**
 * classId is fixed when the item is built, so one instance always draws the same row, and every
 * variant shares the same FocusRequester.
 */
class NeonSettingsToggleItem(
    private val state: SunsetUiState,
    private val fr: FocusRequester,
    private val actions: SunsetActions,
    private val classId: Int,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                // Skip the item when its inputs are unchanged
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // The hint is chosen by the current flag, so the text always describes the setting
                // as it stands now.
                val title = RoomDatabaseKt.stringResource(R.string.settings_large_text, composer)
                val hint = RoomDatabaseKt.stringResource(
                    if (state.largeText) R.string.settings_large_text_on
                    else R.string.settings_large_text_off,
                    composer
                )
                val on = state.largeText
                // The lambda is keyed on both actions and the state instance because it reads
                // state when clicked, and a lambda kept from an older state would invert a stale
                // value. For example, with largeText true the stored lambda calls
                // onLargeText(false); once a state with largeText false is passed in, a fresh
                // lambda calls onLargeText(true).
                composer.startReplaceGroup(743753654)
                val invalid = composer.changed(actions) or
                    composer.changedInstance(state)
                var remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Companion.Empty) {
                    remembered = { actions.onLargeText(state.largeText.not()) }
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceGroup()
                val onClick = remembered as () -> Unit
                // topOff and botOff are both false for the toggle rows, whereas the logout row
                // sets botOff and the help row sets topOff.
                val topOff = false
                val botOff = false
                NSettingRow(
                    title,
                    hint,
                    on,
                    topOff,
                    botOff,
                    fr,
                    onClick,
                    composer,
                    0,
                    24
                )
            }
            1 -> {
                // Skip the item when its inputs are unchanged
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                val title = RoomDatabaseKt.stringResource(R.string.settings_menu_focus, composer)
                val hint = RoomDatabaseKt.stringResource(
                    if (state.menuOpensOnFocus) R.string.settings_menu_focus_on
                    else R.string.settings_menu_focus_off,
                    composer
                )
                val on = state.menuOpensOnFocus
                // This uses the same keying as the large-text branch, so a click sends the inverse
                // of menuOpensOnFocus from the state this lambda was built with.
                composer.startReplaceGroup(743835556)
                val invalid = composer.changed(actions) or
                    composer.changedInstance(state)
                var remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Companion.Empty) {
                    remembered = { actions.onMenuOpensOnFocus(state.menuOpensOnFocus.not()) }
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceGroup()
                val onClick = remembered as () -> Unit
                val topOff = false
                val botOff = false
                NSettingRow(
                    title,
                    hint,
                    on,
                    topOff,
                    botOff,
                    fr,
                    onClick,
                    composer,
                    0,
                    24
                )
            }
            2 -> {
                // Skip the item when its inputs are unchanged
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // This row uses no string resources: its title and both hints are literal text,
                // and the hint is chosen from parentalLock directly.
                val on = state.parentalLock
                val hint = if (on) "Adultos (+18) pide PIN y no aparece en el resto de la app"
                else "Desactivado"
                composer.startReplaceGroup(743858748)
                val invalid = composer.changed(actions) or
                    composer.changedInstance(state)
                var remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Companion.Empty) {
                    // Writing ! here has the same effect as .not() in the other branches: a click
                    // sends the inverted lock flag.
                    remembered = { actions.onParentalLock(!state.parentalLock) }
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceGroup()
                val onClick = remembered as () -> Unit
                val topOff = false
                val botOff = false
                NSettingRow(
                    "Bloqueo Parental",
                    hint,
                    on,
                    topOff,
                    botOff,
                    fr,
                    onClick,
                    composer,
                    6,
                    24
                )
            }
            else -> {
                // Skip the item when its inputs are unchanged
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // This branch is the fallback for any classId outside 0 to 2, so an unexpected id
                // draws the trailer-previews row.
                val title = RoomDatabaseKt.stringResource(R.string.settings_trailer_previews, composer)
                val hint = RoomDatabaseKt.stringResource(
                    if (state.trailerPreviews) R.string.settings_trailer_previews_on
                    else R.string.settings_trailer_previews_off,
                    composer
                )
                val on = state.trailerPreviews
                composer.startReplaceGroup(743789090)
                val invalid = composer.changed(actions) or
                    composer.changedInstance(state)
                var remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Companion.Empty) {
                    remembered = { actions.onTrailerPreviews(state.trailerPreviews.not()) }
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceGroup()
                val onClick = remembered as () -> Unit
                val topOff = false
                val botOff = false
                NSettingRow(
                    title,
                    hint,
                    on,
                    topOff,
                    botOff,
                    fr,
                    onClick,
                    composer,
                    0,
                    24
                )
            }
        }
    }
}
