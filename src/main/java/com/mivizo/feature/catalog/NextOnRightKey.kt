package com.mivizo.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type

/**
 * Com mais de um hero, a seta ▶ avança para o próximo e consome o evento.
 */
@Composable
fun NextOnRightKey(heroCount: Int, onNext: () -> Unit): Modifier {
  // The preview handler runs before focus handling, so returning true stops ▶ from moving focus;
  // KeyUp and other keys pass through.
  return Modifier.onPreviewKeyEvent { event ->
    if (
      heroCount > 1 &&
      event.type == KeyEventType.KeyDown &&
      event.key == Key.DirectionRight
    ) {
      onNext()
      true
    } else {
      false
    }
  }
}
