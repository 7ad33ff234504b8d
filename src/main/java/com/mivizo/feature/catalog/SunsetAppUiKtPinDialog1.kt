/*
 * Draws the PIN entry dialog in two layers, selected by the variant field. Variant 0 emits a
 * rounded, outlined surface whose content is a new instance of this class with variant 1 and the
 * same captured values. Variant 1 lays out a padded column holding the title, a hint, a masked PIN
 * field, an optional wrong-PIN notice and a row with accept and cancel buttons. The typed PIN
 * lives in the shared pin state: the field's change handler is built from it, and the keyboard
 * Done handler and the accept handler each receive both the actions and that state. pinError on
 * the UI state decides whether the error notice appears.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.`Colors$$ExternalSyntheticOutline0`
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.semantics.SemanticsModifierKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.room.RoomDatabaseKt
import com.mivizo.app.`MainViewModel$$ExternalSyntheticLambda10`
import com.mivizo.app.noche.R
import com.mivizo.player.`SunsetPlayerKt$$ExternalSyntheticLambda4`

/**
 * Contenido del diálogo de PIN. La variante 0 dibuja la superficie del diálogo y la
 * variante 1 su contenido: título, campo de PIN, error y botones.
 */
class `SunsetAppUiKt$PinDialog$1`(
    @JvmField val `$title`: String,
    @JvmField val `$pinLabel`: String,
    @JvmField val `$actions`: SunsetActions,
    @JvmField val `$pin$delegate`: MutableState<*>,
    @JvmField val `$state`: SunsetUiState,
    @JvmField val `$isTv`: Boolean,
    @JvmField val variant: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * The result is always Unit. A variant of 0 draws the surface, and any other value draws the
     * inner content.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        when (variant) {
            0 -> {
                val composer = composerArg as ComposerImpl
                // When the flags report no changed input and the composer is skipping, the group
                // is skipped and the last output is kept.
                if (((changedArg as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The surface has corners rounded at 22 and a border 1 wide in the outline
                    // color, over the ink background.
                    val shape: RoundedCornerShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(22f)
                    val color = SunsetAppUiKt.Ink
                    val stroke: BorderStroke = ImageKt.BorderStroke_cXLIe8U(1f, SunsetAppUiKt.Outline)
                    val actions = `$actions`
                    val state = `$state`
                    val isTv = `$isTv`
                    // The inner content is a remembered composable lambda under a fixed key.
                    // Because it receives the same captured values, it tracks whatever the outer
                    // call was given.
                    SurfaceKt.Surface_T9BRK9s(
                        null, shape, color, 0L, 0.0f, stroke,
                        ThreadMap_jvmKt.rememberComposableLambda(
                            603409363,
                            `SunsetAppUiKt$PinDialog$1`(`$title`, `$pinLabel`, actions, `$pin$delegate`, state, isTv, 1),
                            composer
                        ),
                        composer, 14156160, 57
                    )
                }
                return Unit
            }
            else -> {
                val composer = composerArg as ComposerImpl
                if (((changedArg as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val companion = Modifier.Companion
                    val columnModifier: Modifier = OffsetKt.padding_3ABfNKs(companion, 22f)
                    // This value of 14 sets the gap between column children and is reused later as
                    // the corner radius of the PIN field.
                    val spacing = 14f
                    val columnPolicy: ColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(spacing), Alignment.Start, composer, 6
                    )
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals: PersistentCompositionLocalMap = composer.currentCompositionLocalScope()
                    val materializedColumn: Modifier = Actual_jvmKt.materializeModifier(composer, columnModifier)
                    val constructor = ComposeUiNode.Constructor
                    // The column is emitted by hand as a layout node. The node is created on first
                    // insertion or reused otherwise, then gets its measure policy, composition
                    // locals, key hash and modifier. The matching end(true) comes at the end of
                    // this branch.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, columnLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The compound key hash is written only when inserting or when the remembered
                    // hash differs, so an unchanged node is not updated again.
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        `Colors$$ExternalSyntheticOutline0`.m(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(composer, materializedColumn, setModifier)
                    val weight: FontWeight = FontWeight.Bold
                    // The title is drawn bold at 20 sp, and the hint below it in the muted color
                    // at 13 sp.
                    val titleSize = RoomDatabaseKt.getSp(20)
                    TextKt.Text__4IGK_g(
                        `$title`, null, 0L, titleSize, null, weight, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, null, composer, 199680, 0, 131030
                    )
                    TextKt.Text__4IGK_g(
                        RoomDatabaseKt.stringResource(R.string.phone_pin_hint, composer), null,
                        SunsetAppUiKt.Muted, RoomDatabaseKt.getSp(13), null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 3456, 0, 131058
                    )
                    val pinState = `$pin$delegate`
                    // The current PIN is read from the shared state on each composition. An update
                    // to that state recomposes the field with the new text.
                    val pin = pinState.value as String
                    val fieldModifier: Modifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    composer.startReplaceGroup(-959446525)
                    val pinLabel = `$pinLabel`
                    val labelChanged = composer.changed(pinLabel)
                    var semanticsBlock = composer.rememberedValue()
                    val empty = Composer.Companion.Empty
                    // The semantics block is built from the label and rebuilt only when the label
                    // changes or nothing has been remembered yet.
                    if (labelChanged || semanticsBlock == empty) {
                        semanticsBlock = `MainViewModel$$ExternalSyntheticLambda10`(pinLabel, 14)
                        composer.updateRememberedValue(semanticsBlock)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val semanticsProperties = semanticsBlock as SemanticsPropertyReceiver.() -> Unit
                    composer.end(false)
                    // Semantics are layered on the full-width modifier, so the field keeps its
                    // width and gains the label-based properties.
                    val semanticModifier: Modifier =
                        SemanticsModifierKt.semantics(fieldModifier, false, semanticsProperties)
                    // The field corners reuse the column spacing value of 14.
                    val fieldShape: RoundedCornerShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(spacing)
                    val colors: TextFieldColors = SunsetAppUiKt.fieldColors(composer)
                    // This transformation masks the displayed characters. The text held in the pin
                    // state is not altered.
                    val transformation = PasswordVisualTransformation()
                    val options = KeyboardOptions(8, 7, 115)
                    composer.startReplaceGroup(-959434430)
                    val actions = `$actions`
                    // The Done handler depends on both the actions and the pin state, so a change
                    // to either rebuilds it. `or` keeps both changed calls running so both slots
                    // stay in step.
                    val submitChanged = composer.changed(actions) or composer.changed(pinState)
                    var onDone = composer.rememberedValue()
                    if (submitChanged || onDone == empty) {
                        onDone = `NeonTvUiKt$$ExternalSyntheticLambda46`(actions, pinState, 2)
                        composer.updateRememberedValue(onDone)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onDoneAction = onDone as KeyboardActionScope.() -> Unit
                    composer.end(false)
                    // Only the first slot of KeyboardActions is filled, which is onDone. The other
                    // keyboard actions keep their defaults.
                    val keyboardActions = KeyboardActions(onDoneAction, null, 62)
                    composer.startReplaceGroup(-959449953)
                    // The change handler depends only on the pin state, so it is rebuilt when that
                    // state object changes.
                    val pinChanged = composer.changed(pinState)
                    var onValueChange = composer.rememberedValue()
                    if (pinChanged || onValueChange == empty) {
                        onValueChange = `SunsetPlayerKt$$ExternalSyntheticLambda4`(pinState, 21)
                        composer.updateRememberedValue(onValueChange)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onPinChange = onValueChange as (String) -> Unit
                    composer.end(false)
                    // The field receives the current text, the masking transformation, the
                    // keyboard options and the Done action, plus the shape and colors built above.
                    OutlinedTextFieldKt.OutlinedTextField(
                        pin, onPinChange, semanticModifier, false, false, null, null,
                        null, null, null, null, null, null, false, transformation, options, keyboardActions, true, 0,
                        0, null, fieldShape, colors, composer, 0, 12779520, 0, 1851384
                    )
                    composer.startReplaceGroup(-959432757)
                    // The notice appears only while pinError is true. The surrounding replace
                    // group opens and closes either way, so the slot layout stays the same in both
                    // cases.
                    if (`$state`.pinError) {
                        SunsetAppUiKt.ErrorNotice(
                            RoomDatabaseKt.stringResource(R.string.phone_pin_wrong, composer),
                            null, composer, 0, 2
                        )
                    }
                    composer.end(false)
                    // The button row spaces its children 10 apart, aligns them to the top, and
                    // follows the same manual node sequence as the column.
                    val rowPolicy: RowMeasurePolicy = RowKt.rowMeasurePolicy(
                        Arrangement.SpacedAligned(10f), Alignment.Top, composer, 6
                    )
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals: PersistentCompositionLocalMap = composer.currentCompositionLocalScope()
                    val materializedRow: Modifier = Actual_jvmKt.materializeModifier(composer, companion)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, rowLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        `Colors$$ExternalSyntheticOutline0`.m(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materializedRow, setModifier)
                    val acceptLabel = RoomDatabaseKt.stringResource(R.string.phone_accept, composer)
                    composer.startReplaceGroup(581141025)
                    // Like the Done handler, the accept handler is keyed on both the actions and
                    // the pin state.
                    val acceptChanged = composer.changed(actions) or composer.changed(pinState)
                    var onAccept = composer.rememberedValue()
                    if (acceptChanged || onAccept == empty) {
                        onAccept = `SunsetAppUiKt$$ExternalSyntheticLambda9`(actions, pinState, 2)
                        composer.updateRememberedValue(onAccept)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onAcceptClick = onAccept as () -> Unit
                    composer.end(false)
                    // Both buttons get the same default weight, so the row's width is split evenly
                    // between accept and cancel.
                    val acceptModifier: Modifier = RowScope.`weight$default`(companion)
                    // El PIN se acepta recién con al menos 4 dígitos.
                    val pinComplete = (pinState.value as String).length >= 4
                    val isTv = `$isTv`
                    // pinComplete goes in where the cancel call passes a constant false. For
                    // example, "12" has length 2, giving false, while "1234" gives true.
                    SunsetAppUiKt.BrandButton(
                        acceptLabel, onAcceptClick, acceptModifier, isTv, false, pinComplete, composer, 0, 16
                    )
                    val cancelLabel = RoomDatabaseKt.stringResource(R.string.cancel, composer)
                    val cancelModifier: Modifier = RowScope.`weight$default`(companion)
                    // Cancel passes actions.onDismissPin directly, with no remembered wrapper,
                    // since nothing here needs to be captured.
                    SunsetAppUiKt.BrandButton(
                        cancelLabel, actions.onDismissPin, cancelModifier, isTv, true, false, composer, 24576, 32
                    )
                    // The first end closes the row node and the second the column node, in the
                    // reverse order of their start calls.
                    composer.end(true)
                    composer.end(true)
                }
                return Unit
            }
        }
    }
}
