package com.mivizo.feature.catalog

import android.content.Context

class `SunsetAppUiKt$$ExternalSyntheticLambda30`(
    context: Context,
    classId: Int
) : () -> Any? {
    @JvmField val `$r8$classId`: Int = classId
    @JvmField val `f$0`: Context = context

    /**
     * Both branches call openMirrorSettings with the captured context, so classId never changes the
     * outcome.
     */
    override fun invoke(): Any? {
        when (`$r8$classId`) {
            0 -> {
                openMirrorSettings(`f$0`)
                return Unit
            }
            else -> {
                openMirrorSettings(`f$0`)
                return Unit
            }
        }
    }
}
