/*
 * Turns D-pad key events into category changes and focus moves for the live catalog screen. Each
 * handled key returns true but acts only on KeyDown, so its KeyUp is consumed too. Up, Down and OK
 * are handled only while the anchor is focused.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/** Teclado: `▶` e `◀` trocam a categoria (`◀` não passa da primeira);
 *  com a âncora focada, `▲` vai ao chip da categoria atual e `▼`/OK
 *  entram no conteúdo. */
internal class NeonLiveArrowKeys(
  private val ids: List<String>,
  private val state: SunsetUiState,
  private val stepCategory: (Int) -> Unit,
  private val chipFocus: Map<String, FocusRequester>,
  private val focusManager: FocusManager,
  private val anchorFocused: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
  override fun invoke(evt: KeyEvent): Boolean {
    // indexOf gives -1 for an unknown id, so this is true both for the first category and for a
    // missing one. For example, with ids [a, b] and category b the index is 1, so Left steps -1.
    val recents = ids.indexOf(state.categoryId) <= 0
    return when {
      (evt.key == Key.DirectionRight ||
        (evt.key == Key.DirectionLeft && !recents)) -> {
        if (evt.type == KeyEventType.KeyDown) {
          stepCategory(if (evt.key == Key.DirectionRight) 1 else -1)
        }
        // Returning true on KeyUp as well keeps the release from reaching other handlers.
        true
      }
      anchorFocused.value && evt.key == Key.DirectionUp -> {
        if (evt.type == KeyEventType.KeyDown) {
          // A category with no chip requester is skipped, and runCatching swallows requestFocus
          // failures.
          chipFocus[state.categoryId]?.let { runCatching { it.requestFocus() } }
        }
        true
      }
      // When the anchor is not focused, Up, Down and OK fall through to false.
      anchorFocused.value && (evt.key == Key.DirectionDown || evt.key.isOk()) -> {
        if (evt.type == KeyEventType.KeyDown) {
          // Enter moves focus into the children of the currently focused element.
          focusManager.moveFocus(FocusDirection.Enter)
        }
        true
      }
      else -> false
    }
  }
}
