/*
 * Click handler that calls onAction with the captured item each time it runs.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

class NeonTvUiLambda167(
    val onAction: (CatalogItem) -> Unit,
    val item: CatalogItem,
    val variant: Int,
) : Function0<Unit> {
    override fun invoke() {
        onAction(item)
    }
}
