/*
 * Draws one item of the top navigation rail: a box that fills the height with a row inside it. The
 * row holds the brand menu image and, only while focused, a text label. Both the image and the
 * label use the home string, one as the image description and one as the label text. Focus also
 * adds an elevated background. The large flag selects bigger image and text sizes. Each node
 * follows the same sequence: capture the key hash, locals and modifier, then create or reuse the
 * node, then write its policy, locals, key hash and modifier.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.`Colors$$ExternalSyntheticOutline0`
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.FileTypes
import androidx.room.RoomDatabaseKt
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`
import com.mivizo.app.noche.R

/**
 * The item is used as a lambda that receives the box scope, the focus flag and the composer.
 */
class NeonTopNavRailItem(private val large: Boolean) : (BoxScope, Boolean, Composer, Int) -> Unit {
    override fun invoke(scope: BoxScope, focused: Boolean, composer: Composer, changed: Int) {
        // When bits 48 of changed are unset, focused is compared with its stored value and marked
        // 32 if it differs or 16 if it is the same. For example, changed 0 with a new focus value
        // gives 32.
        val flags2 = if ((changed and 48) == 0) (changed or (if (composer.changed(focused)) 32 else 16)) else changed
        // Unless the flags show focused as unchanged and the composer can skip, the item is
        // rebuilt.
        if ((flags2 and 145) != 144 || !composer.skipping) {
            val base = Modifier.fillMaxHeight(1.0f)
            // The background is applied before the padding, so the highlight also covers the 6 dp
            // horizontal inset.
            val modifier = (if (focused) base.background(NElevated, RectangleShape) else base).padding(
                horizontal = 6.dp,
                vertical = 0.dp,
            )

            // Centred box node around the item
            val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            // These values are captured before the node starts and are written into it by the
            // setters below.
            val boxKeyHash = composer.compoundKeyHash
            val boxLocals = composer.currentCompositionLocalMap
            val boxModifier = Actual_jvmKt.materializeModifier(composer, modifier)
            val constructor = ComposeUiNode.Constructor
            // A node is created only while inserting; otherwise the existing node is reused and
            // only its properties are updated.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, boxPolicy, ComposeUiNode.SetMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, boxLocals, ComposeUiNode.SetResolvedCompositionLocals)
            // The key hash is written only on insert or when it differs from the remembered value.
            if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                `Colors$$ExternalSyntheticOutline0`.m(boxKeyHash, composer, boxKeyHash, ComposeUiNode.SetCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composer, boxModifier, ComposeUiNode.SetModifier)

            // Row node holding the icon and, while focused, its label
            val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy(6.dp), Alignment.CenterVertically, composer, 54)
            // The row repeats the box sequence with a bare Modifier, spacing its children 6 dp
            // apart and centring them vertically.
            val rowKeyHash = composer.compoundKeyHash
            val rowLocals = composer.currentCompositionLocalMap
            val rowModifier = Actual_jvmKt.materializeModifier(composer, Modifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, rowPolicy, ComposeUiNode.SetMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                `Colors$$ExternalSyntheticOutline0`.m(rowKeyHash, composer, rowKeyHash, ComposeUiNode.SetCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composer, rowModifier, ComposeUiNode.SetModifier)

            // The image is always shown. It is 62 by 33 dp when large and 54 by 29 dp otherwise,
            // and ContentScale.Fit keeps its aspect ratio inside that box.
            ImageKt.Image(
                FileTypes.painterResource(R.drawable.sunset_brand_menu, composer, 0),
                RoomDatabaseKt.stringResource(R.string.home, composer),
                Modifier.width(if (this@NeonTopNavRailItem.large) 62.dp else 54.dp).height(if (this@NeonTopNavRailItem.large) 33.dp else 29.dp),
                null,
                ContentScale.Fit,
                0.0f,
                null,
                composer,
                24576,
                104,
            )
            // The replace group wraps the optional label, so the slots line up whether focused is
            // true or false.
            composer.startReplaceGroup(1475270254)
            if (focused) {
                // textSizePx holds the label text: the same home string used as the image
                // description.
                val textSizePx: String = RoomDatabaseKt.stringResource(R.string.home, composer)
                val caption = NType.caption
                // sizePx is the caption style with NText colour and semibold weight. Large gives
                // 14 sp on an 18 sp line; otherwise it is 12 sp on 16 sp.
                val sizePx: TextStyle = caption.copy(
                    color = NText,
                    fontSize = if (this@NeonTopNavRailItem.large) 14.sp else 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = if (this@NeonTopNavRailItem.large) 18.sp else 16.sp,
                )
                // Only the end side gets 4 dp, which adds space after the label.
                val paddingMod = Modifier.padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 4.dp,
                    bottom = 0.dp,
                )
                // softWrap false and maxLines 1 keep the label on a single line, and its styling
                // comes from sizePx.
                TextKt.Text__4IGK_g(
                    textSizePx,
                    paddingMod,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    1,
                    0,
                    null,
                    sizePx,
                    composer,
                    48,
                    3456,
                    53244,
                )
            }

            // Closes the groups opened above
            `NetworkType$EnumUnboxingLocalUtility`.m(composer, false, true, true)
        } else {
            // The flags allowed skipping, so the earlier box, row and label are kept.
            composer.skipToGroupEnd()
        }
    }
}
