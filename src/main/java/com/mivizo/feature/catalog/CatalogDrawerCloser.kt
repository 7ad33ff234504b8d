/*
 * Closes the given Material3 drawer; close() suspends, so call it from a coroutine.
 */
package com.mivizo.feature.catalog

import androidx.compose.material3.DrawerState

class CatalogDrawerCloser(private val drawer: DrawerState) {
    suspend fun close() = drawer.close()
}
