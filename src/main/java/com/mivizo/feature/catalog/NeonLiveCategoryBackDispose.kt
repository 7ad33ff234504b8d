package com.mivizo.feature.catalog

import androidx.compose.runtime.DisposableEffectResult

/** Limpa a ponte do Voltar quando o efeito sai. */
internal class NeonLiveCategoryBackDispose(
  private val nav: NeonNavMemory, private val hook: (() -> Boolean)?,
) : DisposableEffectResult {
  override fun dispose() {
    // The identity check keeps a hook installed later by another effect.
    if (nav.categoryBack === hook) nav.categoryBack = null
  }
}
