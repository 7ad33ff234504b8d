/*
 * Supplies three kinds of lazy-list item content from one class, chosen by the constructor used:
 * each constructor fixes classId and stores a different payload in the shared chipFocus field,
 * which invoke casts back according to classId. Case 0 emits the alarms chip with the reminder
 * count and a remembered click handler. Case 1 builds a hero box with artwork or a placeholder, a
 * gradient, an optional close button and a title. Any other value shows a settings group around a
 * text-driven content lambda. inAlarms changes the hero's height, clipping and close button and is
 * passed through to the other cases.
 */
package com.mivizo.feature.catalog

import androidx.collection.internal.Lock
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material.`Colors$$ExternalSyntheticOutline0`
import androidx.compose.material3.ButtonKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutIdKt
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Constraints
import androidx.room.RoomDatabaseKt
import coil.compose.AsyncImageKt
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import kotlin.ExceptionsKt
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function3

/**
 * Lazy-list item content of the Neon live screen. [classId] selects the item:
 * 0 is the alarms chip, 1 the hero backdrop of a catalog item, 2 the parental settings group.
 */
class NeonLiveItem : Function3<LazyItemScope, ComposerImpl, Int, Unit> {
    /**
     * Set only by the constructors to 0, 1 or 2; invoke treats any value other than 0 and 1 like
     * 2.
     */
    private val classId: Int
    private val state: SunsetUiState
    // Holds the chip focus map, the hero item or the settings text, depending on classId.
    private val chipFocus: Any
    private val actions: SunsetActions
    /**
     * When true the hero uses its compact height and clipping and hides its close button; cases 0
     * and 2 hand it on to the chip and settings content.
     */
    private val inAlarms: Boolean

    constructor(state: SunsetUiState, inAlarms: Boolean, actions: SunsetActions, chipFocus: Map<String, FocusRequester>) {
        classId = 0
        this.state = state
        this.inAlarms = inAlarms
        this.actions = actions
        this.chipFocus = chipFocus
    }

    constructor(inAlarms: Boolean, item: CatalogItem, actions: SunsetActions, state: SunsetUiState) {
        classId = 1
        this.inAlarms = inAlarms
        this.chipFocus = item
        this.actions = actions
        this.state = state
    }

    constructor(state: SunsetUiState, text: String, actions: SunsetActions, inAlarms: Boolean) {
        classId = 2
        this.state = state
        this.chipFocus = text
        this.actions = actions
        this.inAlarms = inAlarms
    }

    override fun invoke(scope: LazyItemScope, composer: ComposerImpl, changedFlags: Int) {
        when (classId) {
            0 -> {
                // Skips only when bit 16 is set and bit 1 is clear in the incoming flags and the
                // composer allows skipping.
                if ((changedFlags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val title = RoomDatabaseKt.stringResource(R.string.live_alarms, composer)
                    val count = state.eventReminders.size
                    composer.startReplaceGroup(843965409)
                    val changed = composer.changed(actions)
                    var onClick = composer.rememberedValue()
                    // The click handler is created on first composition and again only when
                    // actions changes, so recomposition with the same actions reuses it.
                    if (changed || onClick === Composer.Empty) {
                        onClick = `ClassicUiKt$$ExternalSyntheticLambda0`(actions, 4)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.end(false)
                    // A fixed key picks this chip's requester out of the focus map; if the map has
                    // no entry, null is passed to the chip.
                    val focus = (chipFocus as Map<String, FocusRequester>)["\u0001sunset:alarmas"]
                    NeonTvUiKt.NAlarmChip(title, count, inAlarms, onClick as Function0<Unit>, focus, composer, 0)
                }
            }
            1 -> {
                if ((changedFlags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val width = SizeKt.fillMaxWidth(Modifier, 1.0f)
                    // Height is 210 with 16-radius rounded clipping in alarms mode, otherwise 240
                    // with a custom layout modifier instead of clipping.
                    val sized = SizeKt.height_3ABfNKs(width, if (inAlarms) 210f else 240f)
                    composer.startReplaceGroup(1165318445)
                    val shaped: Modifier
                    if (inAlarms) {
                        shaped = ClipKt.clip(Modifier, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16f))
                    } else {
                        composer.startReplaceGroup(1165320677)
                        var measure = composer.rememberedValue()
                        // The measure lambda has no keys, so it is built once and kept for the
                        // life of this slot.
                        if (measure === Composer.Empty) {
                            measure = `NeonTvUiKt$$ExternalSyntheticLambda159`(2)
                            composer.updateRememberedValue(measure)
                        }
                        composer.end(false)
                        shaped = LayoutIdKt.layout(Modifier, measure as Function3<MeasureScope, Measurable, Constraints, MeasureResult>)
                    }
                    composer.end(false)
                    // Size comes first, then the clip or layout, then the panel background, so the
                    // background is drawn inside the sized and clipped bounds.
                    val boxModifier = ImageKt.background_bw27NRU(sized.then(shaped), SunsetAppUiKt.Panel, ColorKt.RectangleShape)
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalScope()
                    val materialized = Actual_jvmKt.materializeModifier(composer, boxModifier)
                    val constructor = ComposeUiNode.Constructor
                    // Emits the box layout node by hand: a new node is created while inserting and
                    // the existing one reused otherwise, then its measure policy, composition
                    // locals and modifier are set; the key hash is written only on insert or when
                    // it differs from the remembered one.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, boxPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, locals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        `Colors$$ExternalSyntheticOutline0`.m(keyHash, composer, keyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(composer, materialized, setModifier)
                    // The cast relies on classId 1 having come from the item constructor.
                    val item = chipFocus as CatalogItem
                    // The backdrop is preferred over the plain image; only when both are null is
                    // the placeholder drawn.
                    val backdropUrl = item.backdropUrl ?: item.imageUrl
                    if (backdropUrl != null) {
                        composer.startReplaceGroup(1547734425)
                        AsyncImageKt.AsyncImage_gl8XCv8(backdropUrl, SizeKt.FillWholeMaxSize, null,
                            ContentScale.Crop, composer, 1573296, 4024)
                        composer.end(false)
                    } else {
                        // No artwork: brand-coloured placeholder with the triangle motif.
                        composer.startReplaceGroup(1547737985)
                        val artwork = ImageKt.`background$default`(SizeKt.FillWholeMaxSize,
                            NeonArtworkKt.brandBrush(item.key), null, 6)
                        val artworkPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                        val artworkKeyHash = composer.compoundKeyHash
                        val artworkLocals = composer.currentCompositionLocalScope()
                        val artworkMaterialized = Actual_jvmKt.materializeModifier(composer, artwork)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        AnchoredGroupPath.set_impl(composer, artworkPolicy, setMeasurePolicy)
                        AnchoredGroupPath.set_impl(composer, artworkLocals, setLocals)
                        if (composer.inserting || composer.rememberedValue() != artworkKeyHash) {
                            `Colors$$ExternalSyntheticOutline0`.m(artworkKeyHash, composer, artworkKeyHash, setKeyHash)
                        }
                        AnchoredGroupPath.set_impl(composer, artworkMaterialized, setModifier)
                        NeonArtworkKt.NeonTriangles(SizeKt.size_3ABfNKs(Modifier, 120f), 0.4f, 0.0f, null, composer,
                            54, 12)
                        // end(true) closes the placeholder node opened with startReusableNode and
                        // end(false) its replace group; they must close in reverse order of
                        // opening.
                        composer.end(true)
                        composer.end(false)
                    }
                    // Darkening gradient so the title stays readable over the artwork.
                    val transparent = Color.Transparent
                    val ink = SunsetAppUiKt.Ink
                    // The gradient runs top to bottom from transparent through ink at 35% alpha to
                    // full ink, and lies over the artwork because it is emitted after it.
                    val shade = Color.`copy_wmQWz5c$default`(0.35f, ink)
                    BoxKt.Box(ImageKt.`background$default`(SizeKt.FillWholeMaxSize,
                        Lock.`verticalGradient_8A_3gB4$default`(listOf(Color(transparent), Color(shade), Color(ink))),
                        null, 6), composer, 6)
                    composer.startReplaceGroup(1547748339)
                    // The close button, which calls actions.onDismissDetails, appears only outside
                    // alarms mode and sits 10 units in from the top-end corner on a 60% ink
                    // circle.
                    if (!inAlarms) {
                        val closeModifier = ImageKt.background_bw27NRU(
                            OffsetKt.padding_3ABfNKs(BoxScopeInstance.run { Modifier.align(Alignment.TopEnd) }, 10f),
                            Color.`copy_wmQWz5c$default`(0.6f, ink), RoundedCornerShapeKt.CircleShape)
                        ButtonKt.IconButton(actions.onDismissDetails, closeModifier, false, null, null,
                            `ComposableSingletons$SunsetAppUiKt`.lambda_12, composer, 196608, 28)
                    }
                    composer.end(false)
                    // The title is emitted last so it draws above the gradient, anchored
                    // bottom-start with 22 horizontal and 16 vertical padding; its content lambda
                    // receives the item and inAlarms.
                    ExceptionsKt.TitleLogoOrText_1yyLQnY(item.key, state.titleLogos, 64f, 230f,
                        OffsetKt.padding_VpY3zN4(BoxScopeInstance.run { Modifier.align(Alignment.BottomStart) }, 22f, 16f),
                        ThreadMap_jvmKt.rememberComposableLambda(-803137228,
                            `SunsetAppUiKt$HeroCard$2$2$1`(item, inAlarms, 1), composer), composer, 200064, 0)
                    // Closes the hero box node opened above.
                    composer.end(true)
                }
            }
            else -> {
                if ((changedFlags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Any classId other than 0 and 1 lands here: a settings group titled from a
                    // string resource, whose content lambda gets the state, the stored text, the
                    // actions and inAlarms.
                    val title = RoomDatabaseKt.stringResource(R.string.phone_parental, composer)
                    // chipFocus is cast to String here, so this case needs the text constructor;
                    // any other payload would fail the cast.
                    SunsetAppUiKt.SettingsGroup(title,
                        ThreadMap_jvmKt.rememberComposableLambda(899025674,
                            `SunsetAppUiKt$EpisodeRow$1`(state, chipFocus as String, actions, inAlarms, 3), composer),
                        composer, 48)
                }
            }
        }
    }
}
