/*
 * Callback that sets flags[0] to true when classId is 1, otherwise false.
 */
package com.mivizo.feature.catalog

class NeonDetailToggleLambda(
    private val classId: Int,
    private val flags: BooleanArray,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            1 -> flags[0] = true
            else -> flags[0] = false
        }
    }
}
