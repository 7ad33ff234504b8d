package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.focus.FocusRequester
import androidx.room.RoomDatabaseKt
import com.mivizo.app.noche.R

/**
 * One lazy-list item body: classId 0 draws the logout row, and any other value draws the help row.
 * [onRowClick] is the row's own action: the logout confirm for the logout row, the help for the help row.
 */
class NeonSettingsLogoutHelpItem(
    private val fr: FocusRequester,
    private val onRowClick: () -> Unit,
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
                // The click lambda is rebuilt only when onRowClick changes or nothing is stored yet,
                // so the row gets the same instance across recompositions.
                composer.startReplaceGroup(743741019)
                val invalid = composer.changed(onRowClick)
                var remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Companion.Empty) {
                    remembered = { onRowClick() }
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceGroup()
                val onClick = remembered as () -> Unit
                // select stays null for both rows here, unlike the toggle rows, which pass a
                // boolean.
                val select = null
                val topOff = false
                // Only botOff is set for the logout row, while the help row sets only topOff.
                val botOff = true
                NSettingRow(
                    "Cerrar sesión",
                    "Vuelve a la pantalla de acceso",
                    select,
                    topOff,
                    botOff,
                    fr,
                    onClick,
                    composer,
                    24630,
                    12
                )
            }
            else -> {
                // Skip the item when its inputs are unchanged
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                val title = RoomDatabaseKt.stringResource(R.string.help_row_title, composer)
                val hint = RoomDatabaseKt.stringResource(R.string.help_row_hint, composer)
                // Its group key differs from the logout branch, so the two branches' remembered
                // lambdas never share a slot.
                composer.startReplaceGroup(743908281)
                val invalid = composer.changed(onRowClick)
                var remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Companion.Empty) {
                    remembered = { onRowClick() }
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceGroup()
                val onClick = remembered as () -> Unit
                val select = null
                val topOff = true
                val botOff = false
                NSettingRow(
                    title,
                    hint,
                    select,
                    topOff,
                    botOff,
                    fr,
                    onClick,
                    composer,
                    3072,
                    20
                )
            }
        }
    }
}
