/*
 * Restart callback that re-runs one of two composables with the captured string list: classId 0
 * calls PreloadTitleLogos, and any other value calls DetailCast.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

private class TitleLogoCallback(
    private val changed: Int,
    private val classId: Int,
    private val list: List<String>,
    ) : (Composer, Int) -> Unit
{
  override operator fun invoke(p1: Composer, p2: Int)
  {
    when(classId)
    {
      // Both branches OR 1 into the stored changed flags before passing them through
      // updateChangedFlags.
      0 -> PreloadTitleLogos(list, p1, updateChangedFlags(changed or 1))
      else -> DetailCast(list, p1, updateChangedFlags(changed or 1))
    }
  }
}
