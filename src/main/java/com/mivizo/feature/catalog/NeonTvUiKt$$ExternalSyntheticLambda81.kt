/*
 * Keeps a shared MutableState holding the selected SunsetSection up to date from callbacks that
 * report a section and a Boolean.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

public class `NeonTvUiKt$$ExternalSyntheticLambda81` : Function2<Any?, Any?, Any?> {
    @JvmField public val `f$0`: Boolean
    @JvmField public val `f$1`: MutableState<SunsetSection?>

    public constructor(mutableState: MutableState<SunsetSection?>, z: Boolean) {
        this.`f$0` = z
        this.`f$1` = mutableState
    }

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val sunsetSection = obj as SunsetSection?
        val zBooleanValue = obj2 as Boolean
        if (zBooleanValue) {
            // On true, the state takes the section unless the section is null, f$0 is false or it
            // is ADULT, and in each of those cases the state is cleared instead.
            this.`f$1`.value = if (sunsetSection == null || !this.`f$0` || sunsetSection == SunsetSection.ADULT) null else sunsetSection
        } else if (this.`f$1`.value == sunsetSection) {
            // On false, the state is cleared only if it still holds this same section, so a
            // different section selected later is kept.
            this.`f$1`.value = null
        }
        return Unit
    }
}
