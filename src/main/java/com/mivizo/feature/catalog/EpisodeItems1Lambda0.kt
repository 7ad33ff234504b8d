/*
 * Wraps a season callback and a season number into a no-argument click action that passes that
 * number on.
 */
package com.mivizo.feature.catalog

import kotlin.Unit

class EpisodeItems1Lambda0(
    private val function: Function1<Int, Unit>,
    private val i: Int,
    private val classId: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            0 -> { function.invoke(i) }
            1 -> { function.invoke(i) }
            else -> { function.invoke(i) }
        }
    }
}
