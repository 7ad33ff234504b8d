/*
 * Click handler that hands the stored trailer URL to actions.onTrailer each time it runs.
 */
package com.mivizo.feature.catalog

class NeonTvUiLambda166(
    val actions: SunsetActions,
    val trailerUrl: String,
    val variant: Int,
) : Function0<Unit> {
    override fun invoke() {
        actions.onTrailer(trailerUrl)
    }
}
