/*
 * Stores every argument of a TitleLogoOrText call so that the same call can be replayed later
 * against a new Composer, through the (Composer, Int) -> Unit function type.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

private class TitleLogoOrTextCallback(
    private val text: String,
    private val logos: Map<String, String>,
    private val width: Float,
    private val height: Float,
    private val modifier: Modifier,
    private val content: ComposableLambdaImpl,
    private val changed: Int,
    private val mask: Int,
    ) : (Composer, Int) -> Unit
{
  override operator fun invoke(p1: Composer, p2: Int)
  {
    // Rebuilds the call from the stored fields in their original order. Only changed is adjusted,
    // with its low bit set, and mask passes through unchanged.
    TitleLogoOrText(text, logos, width, height, modifier, content, p1, updateChangedFlags(changed or 1), mask)
  }
}
