package com.mivizo.feature.catalog

import kotlinx.coroutines.delay

/** Pede o foco do aviso após um breve atraso. */
internal suspend fun grabAfterDelay(grab: () -> Unit) {
  // Waits 150 ms; cancelling the caller during the delay skips grab.
  delay(150)
  grab()
}
