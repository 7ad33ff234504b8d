package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

/**
 * Reports the shown item as focused and requests its title logo. In compact
 * mode both wait 450 ms; otherwise the focus is reported at once and the logo
 * request follows after 300 ms.
 */
internal suspend fun focusPreview(
    shown: CatalogItem?,
    compact: Boolean,
    actions: SunsetActions,
) {
    val onTitleLogos = actions.onTitleLogos
    val onPosterFocus = actions.onPosterFocus
    // A null item reports nothing. Cancelling during either delay drops the calls that follow it.
    shown ?: return
    if (compact) {
        kotlinx.coroutines.delay(450)
        onPosterFocus(shown, true)
        onTitleLogos(listOf(shown))
        return
    }
    onPosterFocus(shown, true)
    kotlinx.coroutines.delay(300)
    onTitleLogos(listOf(shown))
}
