/*
 * Maps variant to an action on the stored item: 2, 3, 4, 5, 7 and 11 play from 0; 0, 1, 8 and 10
 * call onFavorite; all others select.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

class NeonTvUiLambda165(
    val actions: SunsetActions,
    val item: CatalogItem,
    val variant: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (variant) {
            7, 3, 4, 2, 5, 11 -> actions.onPlay(item, 0L)
            0, 1, 8, 10 -> actions.onFavorite(item)
            6, 9 -> actions.onSelect(item)
            else -> actions.onSelect(item)
        }
    }
}
