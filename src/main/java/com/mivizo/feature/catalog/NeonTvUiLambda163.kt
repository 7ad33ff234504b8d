/*
 * Serves two callbacks picked by variant. With 0 it passes FocusState.hasFocus to function and
 * returns Unit. With any other value it gets an EventBrand for the CatalogItem from function, and
 * returns true only if that brand is non-null and EventTeams.parse of the title with it is
 * non-null.
 */
package com.mivizo.feature.catalog

import androidx.compose.ui.focus.FocusState
import com.mivizo.core.CatalogItem

class NeonTvUiLambda163(
    val variant: Int,
    val function: (Any?) -> Any?,
) : Function1<Any, Any> {
    override fun invoke(itemOrFocusState: Any): Any {
        when (variant) {
            0 -> {
                function((itemOrFocusState as FocusState).hasFocus)
                return Unit
            }
            else -> {
                val item = itemOrFocusState as CatalogItem
                val brand = function(item) as EventBrand?
                val result =
                    brand?.let { brand -> EventTeams.parse(item.title, brand) }
                return result != null
            }
        }
    }
}
