/*
 * Holds the query, the kind filter and a title index in local state, and turns them into one grid
 * of cells. The index is rebuilt only when a rough fingerprint of the catalog changes, and it
 * starts from whatever index the navigation memory already holds. The query and kind feed the
 * results, while the catalog and index feed the suggestions. While searching, extra titles from
 * state.searchAlso are appended after the local matches, and any duplicates are dropped.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import kotlinx.coroutines.delay

/**
 * The search overlay: a text field, the kind chips and a grid of the matching titles; with no
 * query yet, the top premieres as suggestions. Each query is also sent to [onSubmit] (the
 * provider-name lookup) once typing rests. [message] is shown above the results.
 */
@Composable
fun NeonSearch(
    state: SunsetUiState,
    onOpenItem: (CatalogItem) -> Unit,
    message: String?,
    messageIsError: Boolean,
    onSubmit: (String) -> Unit,
) {
    val nav = LocalNavMemory.current
    val query = remember { mutableStateOf("") }
    val kind = remember { mutableStateOf("") }
    val field = remember { FocusRequester() }
    // Maps "kind:id" to the category name, for example "LIVE:7" to "Noticias"; it is rebuilt only
    // when the category list changes.
    val catName = remember(state.categories) { state.categories.associate { "${it.kind}:${it.id}" to it.name } }
    // A cheap fingerprint of the catalog rather than a full comparison: 1200 items whose first key
    // is "m:42", with 30 categories, gives ["1200", "m:42", "30"]. A change that keeps all three
    // values does not reload the index.
    val searchKey = remember(state.items, state.categories) { listOf(state.items.size.toString(), state.items.firstOrNull()?.key.orEmpty(), state.categories.size.toString()) }
    // Seeded with the pairs already in nav.searchIndex, so an earlier index shows at once;
    // loadSearchIndex runs again each time searchKey changes.
    val index = produceState(initialValue = nav.searchIndex.filterIsInstance<Pair<String, CatalogItem>>(), searchKey) {
        loadSearchIndex(nav, searchKey, catName, state)
    }
    val results = searchResults(query, index, kind)
    val suggestions = suggestionsFor(state, index)
    // runCatching stops requestFocus from throwing if the field is not attached yet.
    LaunchedEffect(Unit) { runCatching { field.requestFocus() } }
    // Every change of the text cancels the pending effect and starts a new one, so onSubmit only
    // runs after 500 ms without typing. It also runs once with "" half a second after the overlay
    // opens.
    LaunchedEffect(query.value) {
        delay(500)
        onSubmit(query.value)
    }
    // Fewer than two characters after trim and norm shows suggestions: " a " becomes "a", which
    // has length 1, so the grid keeps the premieres.
    val searching = query.value.trim().norm().length >= 2
    val shown = if (searching) results.value else suggestions.value
    Column(
        Modifier.fillMaxSize().background(NInk).padding(horizontal = 48.dp, vertical = 28.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        BasicTextField(
            value = query.value,
            onValueChange = { query.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(field)
                .background(NPanel, RoundedCornerShape(12.dp))
                .border(1.dp, NCyan.copy(alpha = 0.45f), RoundedCornerShape(12.dp))
                .padding(horizontal = 18.dp, vertical = 14.dp),
            textStyle = NType.title.copy(color = NText),
            singleLine = true,
            cursorBrush = SolidColor(NCyan),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSubmit(query.value) }),
            decorationBox = { inner ->
                Box {
                    // The hint shows only for an empty value; a query made only of spaces hides
                    // it.
                    if (query.value.isEmpty()) Text(stringResource(R.string.search_hint), style = NType.title.copy(color = NMuted))
                    inner()
                }
            },
        )
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            SEARCH_KINDS.forEach { (name, label) ->
                NChip(stringResource(label), kind.value == name, { kind.value = name })
            }
        }
        if (message != null) NNoticeRow(message, messageIsError)
        Text(
            stringResource(if (searching) R.string.search_results else R.string.movie_premieres_chip),
            style = NType.section,
        )
        // This stays empty unless searching, and episodes from the extra source are never added.
        val also = state.searchAlso.items.filter { searching && it.kind != ContentKind.EPISODE }
        // distinctBy keeps the first copy of each key, so a local match beats the same title from
        // searchAlso. The grid's keys must also be unique.
        val all = (shown + also).distinctBy { it.key }
        LazyVerticalGrid(
            columns = GridCells.Fixed(6),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            items(all.size, key = { all[it].key }) { i ->
                val cell = remember(all, state, onOpenItem) { NeonSearchGridItem(all, state, onOpenItem, if (searching) 0 else 1) }
                cell(this, i)
            }
        }
    }
}
