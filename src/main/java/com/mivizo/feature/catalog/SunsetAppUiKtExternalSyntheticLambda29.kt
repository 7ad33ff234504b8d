/*
 * Holds the arguments of one NeonVectorIcon_DzVHIIc call, which are an image vector, a Float size,
 * a flag and a modifier. invoke replays that call with the composer cast to ComposerImpl.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

class `SunsetAppUiKt$$ExternalSyntheticLambda29`(
    imageVector: ImageVector,
    size: Float,
    flag: Boolean,
    modifier: Modifier,
    changed: Int
) : (Any?, Any?) -> Any? {
    @JvmField val `f$0`: ImageVector = imageVector
    @JvmField val `f$1`: Float = size
    @JvmField val `f$2`: Boolean = flag
    @JvmField val `f$3`: Modifier = modifier
    @JvmField val `f$4`: Int = changed

    override fun invoke(composer: Any?, changed: Any?): Any? {
        // The size is passed as captured, and only the changed mask is adjusted, so f$4 = 0 goes
        // through as updateChangedFlags(1).
        SunsetAppUiKt.NeonVectorIcon_DzVHIIc(`f$0`, `f$1`, `f$2`, `f$3`, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(`f$4` or 1))
        return Unit
    }
}
