package com.mivizo.feature.catalog

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

/**
 * Título do hero da home em [NType.display], limpo por [HomeRows.displayTitle],
 * em até duas linhas; com [fixedSize] usa 38 sp (entrelinha de 44 sp).
 */
@Composable
fun HomeTitleText(title: String, fixedSize: Boolean) {
  // Text past two lines ends in an ellipsis; fixedSize overrides only the size and line height of
  // NType.display.
  Text(
    HomeRows.displayTitle(title),
    maxLines = 2,
    overflow = TextOverflow.Ellipsis,
    style = if (fixedSize) NType.display.copy(fontSize = 38.sp, lineHeight = 44.sp) else NType.display,
  )
}
