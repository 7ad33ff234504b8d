/*
 * Repeats one of three composables that each take a Modifier and a Float: id 0 calls
 * NFavoriteStar, id 1 calls NeonSpinner, and any other id calls NListMark. The composer arrives as
 * the first argument and the second is ignored. The stored int supplies the changed flags.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

public class `NeonTvUiKt$$ExternalSyntheticLambda8` : Function2<Any?, Any?, Any?> {
    @JvmField public val `$r8$classId`: Int
    @JvmField public val `f$0`: Modifier
    @JvmField public val `f$1`: Float
    @JvmField public val `f$2`: Int

    /**
     * The id is the last parameter i2, while i is the changed-flags value, so the two ints are
     * easy to swap by mistake.
     */
    public constructor(modifier: Modifier, f: Float, i: Int, i2: Int) {
        this.`$r8$classId` = i2
        this.`f$0` = modifier
        this.`f$1` = f
        this.`f$2` = i
    }

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val i = this.`$r8$classId`
        val composerImpl = obj as ComposerImpl
        when (i) {
            0 -> {
                // Each branch ORs bit 0 into f$2 before calling updateChangedFlags, so stored
                // flags of 0 are passed in as 1.
                val iUpdateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.`f$2` or 1)
                NeonTvUiKt.NFavoriteStar_rAjV9yQ(this.`f$0`, this.`f$1`, composerImpl, iUpdateChangedFlags)
            }
            1 -> {
                val iUpdateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.`f$2` or 1)
                NeonArtworkKt.NeonSpinner_rAjV9yQ(this.`f$0`, this.`f$1`, composerImpl, iUpdateChangedFlags)
            }
            else -> {
                val iUpdateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.`f$2` or 1)
                NeonTvUiKt.NListMark_rAjV9yQ(this.`f$0`, this.`f$1`, composerImpl, iUpdateChangedFlags)
            }
        }
        return Unit
    }
}
