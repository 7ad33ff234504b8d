package com.mivizo.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import com.mivizo.core.CatalogItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// результаты показываем только для реальных запросов (≥2 симв.); скоринг/индекс —
// в [buildSearchIndex] (общий с Пульсом), здесь — фильтр по типу + порядок + выдача.
@Suppress("PRODUCE_STATE_WITHOUT_DISPOSE")
@Composable
internal fun searchResults(query: MutableState<String>, index: State<List<Pair<String, CatalogItem>>>, kind: MutableState<String>): State<List<CatalogItem>> =
    produceState(initialValue = emptyList<CatalogItem>(), query.value, index.value, kind.value) {
        val norm = query.value.trim().norm()
        // Queries shorter than two characters after trim and normalization clear the results
        // instead of searching.
        if (norm.length < 2) { value = emptyList(); return@produceState }
        // produceState restarts this block whenever the query, index or kind changes, which
        // cancels the previous run. sortedBy is stable, so prefix matches keep their index order
        // among themselves.
        value = withContext(Dispatchers.Default) {
            // Фильтр по типу — до сортировки: сортируем не более 300 совпадений,
            // совпадения с начала названия — первыми, выдаём 60.
            index.value
                .asSequence()
                .filter(kindMatches(norm, kind))
                .take(300)
                .toList()
                .sortedBy { !it.first.startsWith(norm) }
                .take(60)
                .map { it.second }
        }
    }
