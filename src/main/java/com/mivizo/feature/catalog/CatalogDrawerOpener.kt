/*
 * Opens the given Material3 drawer; open() suspends, so call it from a coroutine.
 */
package com.mivizo.feature.catalog

import androidx.compose.material3.DrawerState

class CatalogDrawerOpener(private val drawer: DrawerState) {
    suspend fun open() {
        drawer.open()
    }
}
