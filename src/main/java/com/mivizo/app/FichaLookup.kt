/*
 * Outcome of fetching a ficha: found with data, missing, or failed.
 */
package com.mivizo.app

import com.mivizo.feature.catalog.TmdbFicha

sealed interface FichaLookup {
    data class Found(val ficha: TmdbFicha) : FichaLookup
    data object Missing : FichaLookup
    data object Failed : FichaLookup
}
