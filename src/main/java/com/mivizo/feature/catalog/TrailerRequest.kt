/*
 * Points the shared trailer host at the first id not marked failed, after a short wait. It does
 * nothing while blocked, or when this key already owns a listed id.
 */
package com.mivizo.feature.catalog

import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.delay

suspend fun requestTrailer(
  trailerIds: List<String>,
  trailers: TrailerPreviewHost,
  trailerKey: String,
) {
  if (trailerIds.isEmpty()) return
  // Espera 250 ms antes de pedir o preview.
  delay(250)
  if (SystemClock.elapsedRealtime() < trailers.blockedUntil) return
  val candidates = trailerIds.filterNot { it in trailers.failed }
  if (candidates.isEmpty()) return

  trailers.queue = candidates
  // The queue is already updated to the fresh candidates even when this returns early.
  if (trailers.owner == trailerKey && trailers.currentId in candidates) return
  trailers.owner = trailerKey
  Log.i("SunsetTrailer", "pedido $trailerKey")
  trailers.currentId = candidates.first()
  trailers.playing = false
  trailers.requestedAt = SystemClock.elapsedRealtime()
  trailers.webView?.onResume()
}
