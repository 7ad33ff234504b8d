package com.mivizo.feature.catalog

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue

class CatalogDrawerOpener(private val drawer: DrawerState) {
    suspend fun open() {
        // Suspends until the drawer finishes animating open; needs a coroutine.
        drawer.animateTo(DrawerValue.Open)
    }
}
