/*
 * Keeps every argument of one NEmptyState call so the call can be run again later with whatever
 * composer the caller passes in.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

class NEmptyStateLambda(
        private val vector: ImageVector,
        private val title: String,
        private val message: String,
        private val actionLabel: String,
        private val requester: FocusRequester,
        private val onAction: Function0<Unit>?,
        private val flags: Int,
        private val flags1: Int
) : Function2<ComposerImpl?, Int, Unit> {
    override fun invoke(composer: ComposerImpl?, flags: Int) {
        // The stored flags, with their lowest bit set, go through updateChangedFlags. The flags
        // argument of invoke is never read, so every repeat passes the same value.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.flags or 1)
        // flags1 is handed on raw, without updateChangedFlags.
        NeonTvUiKt.NEmptyState(
                vector,
                title,
                message,
                actionLabel,
                requester,
                onAction,
                composer,
                updateChangedFlags,
                flags1
        )
    }
}
