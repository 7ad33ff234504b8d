/*
 * Sets the shared error choice counter back to zero.
 */
package com.mivizo.feature.catalog

internal fun neonPlayerClearErrorChoice(errorChoice: androidx.compose.runtime.MutableIntState) {
    errorChoice.intValue = 0
}
