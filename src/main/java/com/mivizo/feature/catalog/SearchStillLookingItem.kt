/*
 * Exposes SearchStillLooking as a lazy-list item and adds nothing of its own.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.SearchStillLookingItem() = SearchStillLooking()
