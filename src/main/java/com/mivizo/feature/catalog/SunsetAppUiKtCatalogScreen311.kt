/*
 * Suspending action that closes the held DrawerState when launched in a coroutine.
 */
package com.mivizo.feature.catalog

import androidx.compose.material3.DrawerState

import kotlinx.coroutines.CoroutineScope

/**
 * Closes the navigation drawer.
 */
class `SunsetAppUiKt$CatalogScreen$3$1$1`(
    @JvmField val drawer: DrawerState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the close animation finishes.
        drawer.close()
    }
}
