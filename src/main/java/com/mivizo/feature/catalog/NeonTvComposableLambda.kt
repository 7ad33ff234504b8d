/*
 * Replays one of three composables with the same captured subject, active flag and callback,
 * chosen by classId. Kind 0 calls NavTab, kind 1 calls CategoryChip, and every other kind calls
 * Navigation. subject and callback are stored untyped and cast back when the call runs, so the
 * classId must match the types that were stored.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class NeonTvComposableLambda(
    private val subject: Any?,
    private val active: Boolean,
    private val callback: Function<*>,
    private val flags: Int,
    private val classId: Int
) : Function2<ComposerImpl?, Int, Unit> {

    /**
     * Fixes classId at 2, so this constructor always leads to the Navigation branch.
     */
    constructor(section: SunsetSection, callback: Function1<Any?, Any?>, active: Boolean, flags: Int) :
        this(section, active, callback, flags, 2)

    override fun invoke(composer: ComposerImpl?, flags: Int) {
        fun changedNavigation() {
            // Each branch sets the low bit on the stored flags and ignores the flags argument of
            // invoke.
            val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.flags or 1)
            SunsetAppUiKt.Navigation(
                subject as SunsetSection, callback as Function1<Any?, Any?>,
                active,
                composer,
                updateChangedFlags
            )
        }

        fun changedCategoryChip() {
            val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.flags or 1)
            // This branch needs a String subject and a no-argument callback, unlike the other two,
            // which take a Function1.
            SunsetAppUiKt.CategoryChip(
                subject as String, active,
                callback as Function0<Unit>,
                composer,
                updateChangedFlags
            )
        }

        fun changedNavTab() {
            val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.flags or 1)
            NeonTvUiKt.NavTab(
                subject as NavEntry, active,
                callback as Function1<Any?, Any?>,
                composer,
                updateChangedFlags
            )
        }

        // A subject of the wrong type for its classId throws ClassCastException inside the chosen
        // branch.
        when (classId) {
            0 -> changedNavTab()
            1 -> changedCategoryChip()
            else -> changedNavigation()
        }
    }
}
