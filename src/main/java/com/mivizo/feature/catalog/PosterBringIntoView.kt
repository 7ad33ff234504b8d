/*
 * Scrolls a poster into view, ignoring any exception the request throws.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.relocation.BringIntoViewRequester

internal suspend fun bringPosterIntoView(bring: BringIntoViewRequester) { try { bring.bringIntoView() } catch (_: Throwable) {} }
