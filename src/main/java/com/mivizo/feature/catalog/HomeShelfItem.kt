/*
 * Renders one lazy-list item as a ContentShelf of the supplied cards, with the title chosen by
 * classId. A classId of 0 uses the continue-watching string, and any other value uses the
 * movie-premieres chip string. Both branches pass the same cards, state, actions and TV flag.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource

import com.mivizo.app.noche.R

class HomeShelfItem(
    private val continueCards: List<Any?>,
    private val state: SunsetUiState,
    private val actions: SunsetActions,
    private val isTv: Boolean,
    private val classId: Int,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        when (classId) {
            0 -> {
                // When the masked change bits equal 0x10 and the composer reports skipping, the
                // whole shelf is skipped with skipToGroupEnd. Otherwise it is composed again.
                if ((changed and 0x11) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ContentShelf(
                        stringResource(R.string.continue_watching, composer),
                        continueCards,
                        state,
                        actions,
                        isTv,
                        null,
                        composer,
                        512,
                        32,
                    )
                }
            }

            else -> {
                // Any classId other than 0 reaches this branch, including negative values.
                if ((changed and 0x11) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ContentShelf(
                        stringResource(R.string.movie_premieres_chip, composer),
                        continueCards,
                        state,
                        actions,
                        isTv,
                        null,
                        composer,
                        512,
                        32,
                    )
                }
            }
        }
    }
}
