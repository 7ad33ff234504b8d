package com.mivizo.feature.catalog

import androidx.compose.runtime.DisposableEffectResult

/** Derruba o QR ao sair da tela de login. */
internal class NeonLoginDispose(private val actions: SunsetActions) :
  DisposableEffectResult {
  /**
   * Turns QR login off, with no payload, whenever this effect leaves.
   */
  override fun dispose() = actions.onQrLogin(false, null)
}

/** Para o preview da home ao sair. */
internal class NeonStopHomePreviewDispose(private val actions: SunsetActions) :
  DisposableEffectResult {
  override fun dispose() = actions.onStopHomePreview()
}
