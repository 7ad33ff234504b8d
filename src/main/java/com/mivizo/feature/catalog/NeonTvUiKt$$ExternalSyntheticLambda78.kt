/*
 * Holds the arguments of one of two composable calls and repeats that call when invoked with a
 * composer as the first argument, ignoring the second. With $r8$classId 0 it calls
 * NeonTvUiKt.NeonTopBar, and with 1 it calls SunsetAppUiKt.ContentListRow. The id is fixed by
 * which constructor ran. The shared Any? fields are cast back to the types that constructor
 * stored, so what each field means depends on that id.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

import com.mivizo.core.CatalogItem

public class `NeonTvUiKt$$ExternalSyntheticLambda78` : Function2<Any?, Any?, Any?> {
    @JvmField public val `$r8$classId`: Int
    @JvmField public val `f$0`: Any?
    @JvmField public val `f$1`: Boolean
    @JvmField public val `f$2`: Any?
    @JvmField public val `f$4`: Any?
    @JvmField public val `f$3`: Boolean
    @JvmField public val `f$5`: Int
    @JvmField public val `f$6`: Int

    /**
     * Id 0 stores a section, a flag, a string, a second flag and a three-argument function; i is
     * the stored changed-flags value and i2 is passed through unchanged as the last argument.
     */
    public constructor(sunsetSection: SunsetSection, z: Boolean, str: String, z2: Boolean, function3: Function3<*, *, *, *>, i: Int, i2: Int) {
        this.`$r8$classId` = 0
        this.`f$0` = sunsetSection
        this.`f$1` = z
        this.`f$2` = str
        this.`f$3` = z2
        this.`f$4` = function3
        this.`f$5` = i
        this.`f$6` = i2
    }

    /**
     * Id 1 puts the modifier in f$4 and z2 in f$3, so invoke can pass f$4 and then f$3 in the
     * order ContentListRow takes them.
     */
    public constructor(catalogItem: CatalogItem, z: Boolean, function0: Function0<Unit>, modifier: Modifier, z2: Boolean, i: Int, i2: Int) {
        this.`$r8$classId` = 1
        this.`f$0` = catalogItem
        this.`f$1` = z
        this.`f$2` = function0
        this.`f$4` = modifier
        this.`f$3` = z2
        this.`f$5` = i
        this.`f$6` = i2
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        when (this.`$r8$classId`) {
            0 -> {
                val composerImpl = obj as ComposerImpl
                // Bit 0 is ORed in before updateChangedFlags, so stored flags of 4 are passed in
                // as 5, and 5 stays 5.
                val iUpdateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.`f$5` or 1)
                NeonTvUiKt.NeonTopBar(this.`f$0` as SunsetSection, this.`f$1`, this.`f$2` as String, this.`f$3`, this.`f$4` as Function3<*, *, *, *>, composerImpl, iUpdateChangedFlags, this.`f$6`)
            }
            else -> {
                val composerImpl2 = obj as ComposerImpl
                val iUpdateChangedFlags2 = AnchoredGroupPath.updateChangedFlags(this.`f$5` or 1)
                val i = this.`f$6`
                SunsetAppUiKt.ContentListRow(this.`f$0` as CatalogItem, this.`f$1`, this.`f$2` as Function0<Unit>, this.`f$4` as Modifier, this.`f$3`, composerImpl2, iUpdateChangedFlags2, i)
            }
        }
        return Unit
    }
}
