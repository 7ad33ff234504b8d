package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mivizo.core.ContentKind
import com.mivizo.player.PlaybackCoordinator

/**
 * The classic UI's live page on a television (TvLiveBrowserItemLambda.kt holds its items
 * decompiled): the live categories in a column (the chosen one filled), the channels beside them;
 * a channel opens its detail with the guide.
 */
@Composable
fun TvLiveBrowser(state: SunsetUiState, actions: SunsetActions, coordinator: PlaybackCoordinator) {
    val categories = remember(state.categories) { state.categories.filter { it.kind == ContentKind.LIVE } }
    Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(18.dp)) {
        LazyColumn(
            Modifier.width(280.dp).fillMaxHeight(),
            contentPadding = PaddingValues(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            items(categories.size, key = { categories[it].id }) { index ->
                val category = categories[index]
                BrandButton(category.name, { actions.selectCategory(category) }, Modifier, true, state.categoryId != category.id)
            }
        }
        // The section's visible items are the whole catalog outside sports: the channels among them.
        val channels = remember(state.visibleItems) { state.visibleItems.filter { it.kind == ContentKind.LIVE } }
        LazyColumn(
            Modifier.weight(1f).fillMaxHeight(),
            contentPadding = PaddingValues(vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            items(channels.size, key = { channels[it].key }) { index ->
                val item = channels[index]
                ContentListRow(item, state.favorites.contains(item.key), { actions.onSelect(item) }, tv = true)
            }
        }
    }
}
