package com.mivizo.app

import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem

// Cuenta las entradas de contenido adulto que quedan tras retirar los eventos caducados.

internal fun countAdults(
    pruned: List<CatalogItem>,
    keys: Set<String>,
): Int {
    // Each item is tested against keys; an empty list gives 0.
    var count = 0
    for (item in pruned) if (AdultContent.isAdult(item, keys)) count++
    return count
}
