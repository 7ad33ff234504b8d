/*
 * Shows a season heading as lazy-list item content: the season_number string formatted with
 * season, drawn at 18 sp, bold and in Cyan.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.text.font.FontWeight
import androidx.room.RoomDatabaseKt
import com.mivizo.app.noche.R
import kotlin.Unit

class EpisodeItems2(
    private val season: Int,
) : Function3<LazyItemScopeImpl, ComposerImpl, Int, Unit> {

    override fun invoke(lazyItemScope: LazyItemScopeImpl, composer: ComposerImpl, int: Int) {
        // The text is drawn unless the flags masked with 17 equal 16 while the composer is
        // skipping.
        if (int and 17 != 16 || !composer.skipping) {
            TextKt.Text__4IGK_g(
                RoomDatabaseKt.stringResource(
                    R.string.season_number,
                    arrayOf<Any>(this.season),
                    composer
                ),
                null, Cyan, RoomDatabaseKt.getSp(18), null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0,
                null, null, composer, 200064, 0, 131026
            )
        } else {
            // When skipping, the heading composed earlier stays unchanged.
            composer.skipToGroupEnd()
        }
    }
}
