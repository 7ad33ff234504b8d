/*
 * Click handler that passes its category's id to the actions' category callback.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.Category

class NeonTvUiCategoryClick(
    private val actions: SunsetActions,
    private val category: Category,
) : () -> Unit {
    override operator fun invoke() =
                                actions.onCategory(category.id)
}
