/*
 * Keeps the error code, retry and online flags, details and attempt number for one NPlaybackError
 * call. The error view can then be recomposed with a supplied Composer.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

class NeonPlayerLambda36(
    private val errorCode: Int,
    private val canRetry: Boolean,
    private val isOnline: Boolean,
    private val details: List<Any?>,
    private val attempt: Int,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {
    /**
     * The changed parameter is ignored in favour of the stored flags, with bit 1 set.
     */
    override fun invoke(composer: Composer, changed: Int) {
        NPlaybackError(
            errorCode,
            canRetry,
            isOnline,
            details,
            attempt,
            composer,
            AnchoredGroupPath.updateChangedFlags(changedFlags or 1)
        )
    }
}
