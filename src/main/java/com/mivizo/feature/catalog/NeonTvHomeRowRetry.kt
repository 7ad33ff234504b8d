/*
 * Restart lambda that calls NHomeRow again with the row arguments it captured, using the Composer
 * that Compose passes in.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import com.mivizo.core.CatalogItem

class NeonTvHomeRowRetry(
            val title: String,
            val lists: List<CatalogItem>,
            val rowState: LazyListState,
            val moreFocusable: Boolean,
            val more: (() -> Unit)?,
            val moreLabel: String,
            val nextEp: (() -> Unit)?,
            val content: ComposableLambdaImpl,
            val flags: Int,
            val got: Int,
        ) : (Composer, Int) -> Unit {
            override fun invoke(p1: Composer, p2: Int) {
                // The int passed as p2 is ignored. The stored flags get bit 1 set and go through
                // updateChangedFlags, and got is forwarded unchanged.
                NHomeRow(title, lists, rowState, moreFocusable, more, moreLabel, nextEp, content, p1, AnchoredGroupPath.updateChangedFlags(flags.or(1)), got)
            }
        }
