/*
 * Restart lambda that calls NNoticeRow again with the text, flag and modifier it captured.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class NeonTvNoticeRowRetry(
    val flags: Int,
    val classId: Int,
    val modifier: androidx.compose.ui.Modifier,
    val text: String,
    val flag: Boolean,
    ) : (Composer, Int) -> Unit {
        override fun invoke(p1: Composer, p2: Int) {
            // Every classId branch, including the fallback, makes the same NNoticeRow call. p2 is
            // ignored, and flags gets bit 1 set before updateChangedFlags.
            return when (classId) {
                0 -> NNoticeRow(text, flag, modifier, p1, AnchoredGroupPath.updateChangedFlags(flags.or(1)))
                1 -> NNoticeRow(text, flag, modifier, p1, AnchoredGroupPath.updateChangedFlags(flags.or(1)))
                else -> NNoticeRow(text, flag, modifier, p1, AnchoredGroupPath.updateChangedFlags(flags.or(1)))
            }
        }
    }
