/*
 * Builds the body of one settings list entry: either a history group holding a button to clear
 * watch progress, or a sign-out button. Both branches first skip the whole group when the change
 * flags report nothing new and the composer is skipping. Both buttons only set the shared
 * confirmClearDelegate flag to true, and whoever observes that state decides what happens next.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R
import kotlin.jvm.functions.Function3

/** Settings list items: classId 0 renders the history group, any other value the sign-out button. */
class SettingsScreenItem(
    private val isTv: Boolean,
    private val confirmClearDelegate: MutableState<Boolean>,
    private val classId: Int
) : Function3<LazyItemScopeImpl, ComposerImpl, Int, Unit> {

    /**
     * The scope argument is ignored and classId is a val, so a given instance always draws the
     * same kind of item.
     */
    override fun invoke(scope: LazyItemScopeImpl, composer: ComposerImpl, changed: Int) {
        when (classId) {
            0 -> historyItem(composer, changed)
            else -> signOutItem(composer, changed)
        }
    }

    private fun historyItem(composer: ComposerImpl, changed: Int) {
        // Masking with 0x11 keeps bits 0x01 and 0x10, and the group may be skipped only when 0x10
        // is set and 0x01 is clear. For example, changed = 16 gives 16 and can skip, while changed
        // = 17 gives 17 and recomposes.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val title = stringResource(R.string.your_history, composer)
            SettingsGroup(
                title,
                rememberComposableLambda(-604072632, { inner: ComposerImpl, innerChanged: Int ->
                    if ((innerChanged and 3) == 2 && inner.skipping) {
                        inner.skipToGroupEnd()
                    } else {
                        BrandButton(
                            stringResource(R.string.clear_watch_progress, inner),
                            { confirmClearDelegate.value = true },
                            Modifier.fillMaxWidth(1f),
                            isTv,
                            true,
                            false,
                            inner,
                            25008,
                            32
                        )
                    }
                }, composer),
                composer,
                48
            )
        }
    }

    private fun signOutItem(composer: ComposerImpl, changed: Int) {
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val label = stringResource(R.string.sign_out, composer)
            // The click handler lives in the slot table inside its own replace group. The first
            // composition finds Composer.Empty and stores a new lambda. Later compositions reuse
            // that lambda, because no keys are compared.
            composer.startReplaceGroup(-1569522179)
            var onClick = composer.rememberedValue()
            if (onClick === Composer.Empty) {
                onClick = { confirmClearDelegate.value = true }
                composer.updateRememberedValue(onClick)
            }
            // Closes the replace group opened for the remembered handler. Each start must be
            // paired with an end, or the group structure falls out of step.
            composer.end(false)
            BrandButton(
                label,
                onClick as Function0<Unit>,
                Modifier.fillMaxWidth(1f),
                isTv,
                true,
                false,
                composer,
                25008,
                32
            )
        }
    }
}
