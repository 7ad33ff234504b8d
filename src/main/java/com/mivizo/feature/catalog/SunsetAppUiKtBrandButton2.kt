/*
 * Renders one of several small composable bodies chosen by classId, all built from the single text
 * string. invoke receives the usual lambda arguments: p2 is the composer and p3 the changed flags.
 * Each branch first checks whether the composer may skip. Otherwise it emits Material3 Text calls,
 * delegates to ErrorNotice, or builds a Column or Row layout node by hand. Branches 2 and 9 open a
 * layout node, fill it, and close it with composer.end(true), so everything emitted between those
 * calls becomes that node's children.
 */
package com.mivizo.feature.catalog

import androidx.collection.internal.Lock
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material.`Colors$$ExternalSyntheticOutline0`
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.room.RoomDatabaseKt
import androidx.tv.material3.ContentColorKt

import com.mivizo.app.noche.R

// Shared body of several text-only composable lambdas; classId picks which one runs.
class `SunsetAppUiKt$BrandButton$2`(
    @JvmField val text: String,
    @JvmField val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * No branch reads p1. p2 must be a ComposerImpl and p3 a Number, or the casts throw. The
     * function returns Unit after whichever branch runs.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // This RectangleShape value is passed as the shape argument to background in branches 2
        // and 9. In both modifier chains the rounded clip is applied before it.
        val lock: Lock = ColorKt.RectangleShape
        val companion = Modifier.Companion
        // A classId outside 0 to 9 falls to the else branch, which renders the text with default
        // styling, the same as branches 6 and 7.
        when (classId) {
            0 -> {
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                // When the masked flag bits equal 16 and the composer reports skipping, nothing is
                // emitted and the previous output is kept. Every branch repeats this guard.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val weight = FontWeight.SemiBold
                    val sp = RoomDatabaseKt.getSp(14)
                    // The text is semibold, uses the getSp(14) value as font size, and has
                    // maxLines set to 1, so longer text is cut to one line.
                    TextKt.Text__4IGK_g(
                        text, null, 0L, sp, null, weight, null, 0L, null, null, 0L, 0, false, 1, 0,
                        null, null, composer, 199680, 3072, 122838
                    )
                }
            }
            1 -> {
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The text is trimmed before it is formatted into requests_none, so "  abc "
                    // is inserted as "abc". The style is NType.body recoloured to
                    // NeonThemeKt.NMuted.
                    TextKt.Text__4IGK_g(
                        RoomDatabaseKt.stringResource(R.string.requests_none, arrayOf<Any>(text.trim()), composer),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        TextStyle.`copy_p1EtxEg$default`(
                            NType.body, NeonThemeKt.NMuted, 0L, null, null, 0L, 0, 0L, null, null, 16777214
                        ),
                        composer, 0, 0, 65534
                    )
                }
            }
            2 -> {
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Modifier order matters here: full width, then a clip to 12 rounded corners,
                    // then the NPanel background, then 16 padding inside it. This way the panel
                    // colour fills the padded area and its corners stay rounded.
                    val modifier = OffsetKt.padding_3ABfNKs(
                        ImageKt.background_bw27NRU(
                            ClipKt.clip(
                                SizeKt.fillMaxWidth(companion, 1.0f),
                                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12f)
                            ),
                            NeonThemeKt.NPanel,
                            lock
                        ),
                        16f
                    )
                    // Children are stacked top to bottom with 6 between them and aligned to the
                    // start edge.
                    val policy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(6f),
                        Alignment.Start,
                        composer,
                        6
                    )
                    // The key hash and the current composition locals are read before the node is
                    // opened, so they can be stored on it below.
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = Actual_jvmKt.materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Constructor
                    // When the composer is inserting, a new layout node is created. Otherwise the
                    // node from the previous composition is reused and the setters below update
                    // it.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy, locals, key hash and modifier are applied only after the
                    // node exists. The key hash is written only on insert or when the remembered
                    // value differs, so an unchanged hash causes no update.
                    AnchoredGroupPath.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Colors$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    // This replace group wraps only the version string lookup. composer.end(false)
                    // closes it before the three texts are emitted.
                    composer.startReplaceGroup(-271132435)
                    // Without a version the plain product name is shown.
                    val versionText = if (text.isBlank()) {
                        "Sunset para Fire TV"
                    } else {
                        // For example, text "2.1" is formatted into the about_version resource. A
                        // blank or whitespace-only text skips the resource lookup entirely.
                        RoomDatabaseKt.stringResource(R.string.about_version, arrayOf<Any>(text), composer)
                    }
                    composer.end(false)
                    // All three lines share the caption style. Only the first line is recoloured
                    // to NeonThemeKt.NText and set to medium weight.
                    val caption = NType.caption
                    TextKt.Text__4IGK_g(
                        versionText, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null,
                        TextStyle.`copy_p1EtxEg$default`(
                            caption, NeonThemeKt.NText, 0L, FontWeight.Medium, null, 0L, 0, 0L, null, null, 16777210
                        ),
                        composer, 0, 0, 65534
                    )
                    // The two attribution lines come from fixed resources and do not depend on
                    // text.
                    TextKt.Text__4IGK_g(
                        RoomDatabaseKt.stringResource(R.string.tmdb_attribution, composer), null, 0L,
                        0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, caption, composer, 0, 0,
                        65534
                    )
                    TextKt.Text__4IGK_g(
                        RoomDatabaseKt.stringResource(R.string.sportsdb_attribution, composer), null,
                        0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, caption, composer, 0,
                        0, 65534
                    )
                    // Closes the column node opened above, which makes the three texts its
                    // children.
                    composer.end(true)
                }
            }
            3 -> {
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The text is bold, uses the getSp(18) value as size, and has 8 padding above
                    // and below. Branch 4 renders exactly the same.
                    val sp = RoomDatabaseKt.getSp(18)
                    val weight = FontWeight.Bold
                    val modifier = OffsetKt.`padding_VpY3zN4$default`(companion, 0.0f, 8f, 1)
                    TextKt.Text__4IGK_g(
                        text, modifier, 0L, sp, null, weight, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 199728, 0, 131028
                    )
                }
            }
            4 -> {
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val sp = RoomDatabaseKt.getSp(18)
                    val weight = FontWeight.Bold
                    val modifier = OffsetKt.`padding_VpY3zN4$default`(companion, 0.0f, 8f, 1)
                    TextKt.Text__4IGK_g(
                        text, modifier, 0L, sp, null, weight, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 199728, 0, 131028
                    )
                }
            }
            5 -> {
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The current LocalContentColor is read from the composition and passed
                    // explicitly as the text colour. The text therefore follows whatever colour
                    // the enclosing TV component provides.
                    val color = (composer.consume(ContentColorKt.LocalContentColor) as Color).value
                    val weight = FontWeight.SemiBold
                    val sp = RoomDatabaseKt.getSp(15)
                    TextKt.Text__4IGK_g(
                        text, null, color, sp, null, weight, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, null, composer, 199680, 0, 131026
                    )
                }
            }
            6 -> {
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Branches 6, 7 and else pass only the text, leaving every style argument at
                    // its default.
                    TextKt.Text__4IGK_g(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 0, 0, 131070
                    )
                }
            }
            7 -> {
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    TextKt.Text__4IGK_g(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 0, 0, 131070
                    )
                }
            }
            8 -> {
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The text is handed to SunsetAppUiKt.ErrorNotice with null in its second
                    // argument.
                    SunsetAppUiKt.ErrorNotice(text, null, composer, 0, 2)
                }
            }
            9 -> {
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Horizontal padding of 18 is applied before fillMaxWidth, the clip and the
                    // background. It therefore forms an outer margin that stays outside the
                    // Panel-coloured area.
                    val modifier = SizeKt.fillMaxWidth(
                        OffsetKt.`padding_VpY3zN4$default`(companion, 18f, 0.0f, 2),
                        1.0f
                    )
                    // The inset of 14 serves as both the panel's corner radius and the text's
                    // horizontal padding.
                    val inset = 14f
                    val background = ImageKt.background_bw27NRU(
                        ClipKt.clip(modifier, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(inset)),
                        SunsetAppUiKt.Panel,
                        lock
                    )
                    val vertical = Alignment.CenterVertically
                    // The row places children from the start and centres them vertically, so the
                    // 48-high accent bar and the text share one centre line.
                    val policy = RowKt.rowMeasurePolicy(Arrangement.Start, vertical, composer, 48)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    // The row node is opened and configured the same way as the column in branch
                    // 2.
                    val materialized = Actual_jvmKt.materializeModifier(composer, background)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Colors$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    // Accent bar at the start of the row.
                    BoxKt.Box(
                        ImageKt.background_bw27NRU(
                            SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(companion, 4f), 48f),
                            SunsetAppUiKt.Magenta,
                            lock
                        ),
                        composer,
                        6
                    )
                    // The text is white, sized with getSp(14), and uses the getSp(19) value as
                    // line height. It is padded 14 horizontally and 10 vertically inside the
                    // panel.
                    val white = Color.White
                    val sp = RoomDatabaseKt.getSp(14)
                    val lineHeight = RoomDatabaseKt.getSp(19)
                    val padding = OffsetKt.padding_VpY3zN4(companion, inset, 10f)
                    TextKt.Text__4IGK_g(
                        text, padding, white, sp, null, null, null, 0L, null, null, lineHeight, 0, false, 0,
                        0, null, null, composer, 3504, 6, 130032
                    )
                    // Closes the row node, which makes the accent bar and the text its children.
                    composer.end(true)
                }
            }
            else -> {
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    TextKt.Text__4IGK_g(
                        text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 0, 0, 131070
                    )
                }
            }
        }
        return Unit
    }
}
