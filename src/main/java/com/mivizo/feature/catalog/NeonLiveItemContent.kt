/*
 * Builds the per-index content lambda for a lazy list of live rows. Each row's EPG, favorite and
 * reminder flags come from state, looked up by the item key. Only index 0 gets the `first` focus
 * requester.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.mivizo.core.CatalogItem
import com.mivizo.core.Progress

/**
 * The index must lie within items, or items[index] throws.
 */
@Composable
internal fun NeonLiveItemContent(
  items: List<CatalogItem>, preview: CatalogItem?, first: FocusRequester?,
  state: SunsetUiState, now: Long, shortNames: Map<String, String>,
  actions: SunsetActions, liveFocus: LiveFocus, auto: Boolean,
  toggleFavorite: (String) -> Unit, fullNames: Map<String, String>,
  startsInOf: (CatalogItem) -> Int?, sportCategoryIds: Set<String>,
  eventOf: (CatalogItem) -> EventBrand?,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
  val ch = items[index]
  val key = ch.key
  NLiveRow(
    item = ch,
    previewing = preview?.key == key,
    focusRequester = if (index == 0) first else null,
    epg = state.epgByKey[key]?.let { Progress.epgCurrent(now, it) },
    now = now,
    cat = shortNames[ch.categoryId] ?: "En vivo",
    fav = key in state.favorites,
    actions = actions,
    liveFocus = liveFocus,
    autoEnrich = auto,
    onToggleFavorite = toggleFavorite,
    event = remember(key, fullNames) { eventOf(ch) },
    liveScores = state.liveScores,
    startsInMin = startsInOf(ch),
    reminderOn = key in state.eventReminders,
    // Só mostra o horário de início nas categorias de esporte.
    startLabel = if (ch.categoryId in sportCategoryIds)
      remember(key, fullNames) {
        // Cached by key and fullNames, so the time read here is not refreshed while those stay the
        // same.
        HomeRows.startLabel(ch, fullNames[ch.categoryId],
          System.currentTimeMillis())
      } else null,
  )
}
