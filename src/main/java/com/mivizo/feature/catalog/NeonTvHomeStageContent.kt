/*
 * Emits one of three Compose bodies through a single Function3 whose invoke gets a scope or
 * argument, the ComposerImpl and an Int of changed flags, and then branches on classId. The four
 * untyped constructor values mean different things in each branch. liveEvent is an EventBrand, an
 * Account or a SunsetActions. liveStartsIn is an Int countdown, a FocusRequester or a
 * MutableState. shown is a CatalogItem, a SunsetActions or a Function1. Each branch first tests
 * the changed flags to allow skipping, then emits layout nodes on the composer in a fixed order,
 * and caches parsed data and click lambdas in composer slots that are rebuilt only when their keys
 * change.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material.`Colors$$ExternalSyntheticOutline0`
import androidx.compose.material3.DefaultDrawerItemsColor
import androidx.compose.material3.NavigationDrawerKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.`ImageVector$Builder`
import androidx.compose.ui.layout.`ContentScale$Companion`
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.core.view.KeyEventDispatcher
import androidx.media3.common.FileTypes
import androidx.media3.ui.HtmlUtils
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabaseKt
import com.mivizo.app.`SunsetIntroKt$$ExternalSyntheticLambda0`
import com.mivizo.app.noche.R
import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import com.mivizo.player.`SunsetPlayerKt$$ExternalSyntheticLambda7`
import kotlin.math.MathKt
import okhttp3.`Headers$Builder`

/**
 * Shared composable body for three screens, picked by [classId]:
 * 0 = home stage backdrop, 1 = saved-account row, other = navigation drawer sheet.
 */
class `NeonTvUiKt$NHomeStage$4$1$2`(
    @JvmField val liveEvent: Any?,
    @JvmField val state: SunsetUiState,
    @JvmField val liveStartsIn: Any?,
    @JvmField val shown: Any?,
    @JvmField val classId: Int
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Builds the classId 0 (home stage) instance. Note the reordering: brand becomes liveEvent,
     * startsIn becomes liveStartsIn and item becomes shown, while state moves to the second
     * position of the primary constructor. Any other branch must be built through the primary
     * constructor with its own classId and with values of the types that branch casts to; a wrong
     * type fails with a ClassCastException inside invoke.
     */
    constructor(brand: EventBrand?, startsIn: Int?, item: CatalogItem?, state: SunsetUiState) : this(brand, state, startsIn, item, 0)

    /**
     * Called by the composition with (p1, composer, changed flags). The type of p1 depends on
     * classId: a Triple, a LazyItemScopeImpl or a ColumnScopeInstance. Every cast below throws if
     * the caller passes a different type, so the classId and the argument types must always be
     * kept in step.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // rememberedValue returns this sentinel when a slot has never been written. Every cache
        // block below compares against it by identity to detect the first composition.
        val empty = `Composer$Companion`.Empty
        when (classId) {
            0 -> {
                // The triple holds (brandId, logoUrl, isLive). isLive is cast to a non-null
                // Boolean, so a null third element throws.
                val destruct = p1 as Triple<*, *, *>
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                // If the low bits selected by 6 are clear, the argument's stability is not yet
                // known. The composer is then asked whether destruct changed, and 4 (changed) or 2
                // (same) is ORed in. Example: changed = 0 and composer.changed returns false give
                // dirty = 2.
                val dirty = if ((changed and 6) == 0) changed or (if (composer.changed(destruct)) 4 else 2) else changed
                // Skips the whole body only when the masked flags equal 18 (argument unchanged,
                // bit 16 set) and the composer reports it may skip. Otherwise the body recomposes.
                if ((dirty and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val brandId = destruct.first as String?
                    val logoUrl = destruct.second as String?
                    val isLive = destruct.third as Boolean
                    val fillMax = SizeKt.FillWholeMaxSize
                    // The gradient is always drawn, even when brandId is null, because the
                    // fallback id is used then. The stage therefore always has a filled backdrop.
                    val gradient = NeonArtworkKt.brandBrush(brandId ?: "sunset")
                    // Only the live, no-brand branch sets title. At the logo call it falls back to
                    // an empty string when shown is null.
                    var title: String? = null
                    val background = ImageKt.`background$default`(fillMax, gradient, null, 6)
                    // A box policy aligned to TopStart with propagateMinConstraints false. Every
                    // child is stacked from the top-left corner of the full-size backdrop.
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.TopStart, false)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalScope()
                    // The modifier is materialized against the composer before the node exists. It
                    // is applied only after the node is created or reused below.
                    val materialized = Actual_jvmKt.materializeModifier(composer, background)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    // Starts the box node. The node must be created (first insert) or reused
                    // before any set_impl call, because those calls apply setters to the current
                    // node. composer.end(true) at the end of this branch closes it.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, boxPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, locals, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    // The composite key hash is written on insert, or when the stored value
                    // differs from the current hash. This avoids rewriting it on every
                    // recomposition.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        `Colors$$ExternalSyntheticOutline0`.m(keyHash, composer, keyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materialized, `ComposeUiNode$Companion`.SetModifier)
                    // With no brand id, an empty replace group is still started and ended. The
                    // slot table then keeps a group at this position across compositions whether
                    // or not content is drawn, and the box holds only its background.
                    if (brandId == null) {
                        composer.startReplaceGroup(-1317837445)
                        composer.end(false)
                    } else {
                        val item = shown as CatalogItem?
                        val brand = if (isLive) liveEvent as EventBrand? else null
                        if (brand != null) {
                            composer.startReplaceGroup(-1317757930)
                            composer.startReplaceGroup(373134390)
                            // The parsed match is cached per slot. It is recomputed on first
                            // composition or when brandId, brand or item changes, not on every frame.
                            val invalid = composer.changed(brandId) or composer.changed(brand) or composer.changed(item)
                            var remembered = composer.rememberedValue()
                            if (invalid || remembered === empty) {
                                // A null catalog item yields a null match. The badge and score
                                // lookups below then all produce null, and the art is drawn
                                // without them.
                                remembered = if (item != null) EventTeams.parse(item.title, brand) else null
                                composer.updateRememberedValue(remembered)
                            }
                            val match = remembered as EventMatch?
                            composer.end(false)
                            val height = 120f
                            val fontSize = RoomDatabaseKt.getSp(76)
                            val width = 300f
                            val padding = OffsetKt.`PaddingValues_a9UjIt4$default`(150f, 0f, 40f, 50f, 2)
                            val id = brand.id
                            // Badge keys join brand.id and a team name with a pipe. For example,
                            // brand.id "b1" and home team "Norte" look up "b1|Norte"; a missing
                            // key yields null.
                            val homeBadge = if (match != null) state.teamBadges[id + "|" + match.home] else null
                            val awayBadge = if (match != null) state.teamBadges[id + "|" + match.away] else null
                            // The score key comes from LiveScores.key(id, match), so it follows
                            // the same brand-and-match pairing as the badges.
                            val score = if (match != null) state.liveScores[LiveScores.key(id, match)] else null
                            // No score is shown while the event is still counting down
                            EventArtKt.NEventArt_y0YtesM(brand, fillMax, height, fontSize, width, padding, homeBadge, awayBadge,
                                if ((liveStartsIn as Int?) != null) null else score, composer, 224688, 0)
                            composer.end(false)
                        } else if (isLive) {
                            composer.startReplaceGroup(373156983)
                            if (item != null) {
                                title = item.title
                            }
                            val vertical = 56f
                            // When shown is null, the title passed here is the empty string, never
                            // null.
                            NeonArtworkKt.NLogo_JHQioms(logoUrl, title ?: "",
                                OffsetKt.padding_qDBjuR0(fillMax, 150f, vertical, 60f, vertical), RoomDatabaseKt.getSp(40),
                                composer, 3072)
                            composer.end(false)
                        } else {
                            composer.startReplaceGroup(373162687)
                            NeonArtworkKt.NArt(logoUrl, 1.7777778f, fillMax, 0f, null, null, null,
                                `ComposableSingletons$NeonTvUiKt`.lambda_2, composer, 12583344, 120)
                            composer.end(false)
                        }
                    }
                    // Closes the box node opened at startReusableNode. The replace groups above
                    // are already ended, so group nesting stays balanced.
                    composer.end(true)
                }
            }

            1 -> {
                // The item scope is only cast, never used further. The cast still requires p1 to
                // be a LazyItemScopeImpl.
                val itemScope = p1 as LazyItemScopeImpl
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                // Skips when the changed flags masked with 0x11 equal 16 and the composer allows
                // skipping. Otherwise the row is rebuilt.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val account = liveEvent as Account
                    val credentials = account.credentials
                    // The row title is a fixed prefix joined with the saved username. An empty
                    // username leaves just the prefix.
                    val rowTitle = "Cambiar a " + credentials.username
                    composer.startReplaceGroup(-271350750)
                    val serverUrl = credentials.serverUrl
                    // A preset server yields an empty host, so the subtitle uses the
                    // saved_account_row string. The same fallback applies if hostOf returns an
                    // empty string for a custom server.
                    val host = if (NeonTvUiKt.isPresetServer(serverUrl, state.presetServerUrl)) {
                        ""
                    } else {
                        NeonTvUiKt.hostOf(serverUrl)
                    }
                    val subtitle = if (host.length == 0) RoomDatabaseKt.stringResource(R.string.saved_account_row, composer) else host
                    composer.end(false)
                    composer.startReplaceGroup(-271347798)
                    val actions = shown as SunsetActions
                    // The switch action is cached per slot and rebuilt when actions changes, or
                    // when account is a different instance. The lambda captures both values and
                    // the selector 1.
                    val invalid = composer.changed(actions) or composer.changedInstance(account)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === empty) {
                        remembered = `SunsetAppUiKt$$ExternalSyntheticLambda25`(actions, account, 1)
                        composer.updateRememberedValue(remembered)
                    }
                    val switchAccount = remembered as () -> Unit
                    composer.end(false)
                    // The focus requester comes from liveStartsIn and may be null. The row then
                    // has no externally assigned requester.
                    NeonTvUiKt.NSettingRow(rowTitle, subtitle, null, true, false, liveStartsIn as FocusRequester?, switchAccount,
                        composer, 3072, 20)
                }
            }

            else -> {
                // The column scope is only cast. Children are placed by the column node emitted
                // below, not through this scope.
                val columnScope = p1 as ColumnScopeInstance
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val companion = `Modifier$Companion`.`$$INSTANCE`
                    // The scroll state is remembered, so the scroll position survives
                    // recomposition. The column fills the width and scrolls vertically when the
                    // entries exceed the height.
                    val scrolled = ImageKt.`verticalScroll$default`(SizeKt.fillMaxWidth(companion, 1f),
                        ImageKt.rememberScrollState(composer))
                    val spacing = 12f
                    // Adds the 12 spacing as padding after the last entry. The same spacing value
                    // is reused later as each item's horizontal padding.
                    val columnModifier = OffsetKt.`padding_qDBjuR0$default`(scrolled, 0f, 0f, 0f, spacing, 7)
                    val top = Arrangement.Top
                    val start = `Alignment$Companion`.Start
                    // A top-arranged, start-aligned column policy. Children stack from the top in
                    // the order they are emitted.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(top, start, composer, 0)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalScope()
                    val materialized = Actual_jvmKt.materializeModifier(composer, columnModifier)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    // Opens the outer column node with the same create-or-reuse and setter
                    // sequence as the stage box. It stays open until the final composer.end(true),
                    // so the header and all drawer items become its children.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                    val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, locals, setLocals)
                    val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        `Colors$$ExternalSyntheticOutline0`.m(keyHash, composer, keyHash, setKeyHash)
                    }
                    val setModifier = `ComposeUiNode$Companion`.SetModifier
                    AnchoredGroupPath.set_impl(composer, materialized, setModifier)

                    // Brand header
                    val headerModifier = OffsetKt.padding_3ABfNKs(SizeKt.fillMaxWidth(companion, 1f), 24f)
                    // The header is a nested column node, full width with 24 padding on every
                    // side. It is closed by composer.end(true) right after the image, before any
                    // drawer entries are emitted.
                    val headerPolicy = ColumnKt.columnMeasurePolicy(top, start, composer, 0)
                    val headerKeyHash = composer.compoundKeyHash
                    val headerLocals = composer.currentCompositionLocalScope()
                    val headerMaterialized = Actual_jvmKt.materializeModifier(composer, headerModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, headerPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, headerLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != headerKeyHash) {
                        `Colors$$ExternalSyntheticOutline0`.m(headerKeyHash, composer, headerKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, headerMaterialized, setModifier)
                    // The brand drawable is drawn at 140 by 100 with Fit scaling. Its content
                    // description comes from the brand_logo string resource.
                    ImageKt.Image(FileTypes.painterResource(R.drawable.sunset_brand, composer, 0),
                        RoomDatabaseKt.stringResource(R.string.brand_logo, composer),
                        SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(companion, 140f), 100f), null,
                        `ContentScale$Companion`.Fit, 0f, null, composer, 24960, 104)
                    composer.end(true)

                    // Icon vectors are built once and cached in their holder fields
                    var homeIcon = RoomDatabaseKt._home
                    // The vector is built once per process and stored in a static holder. Later
                    // compositions reuse it, so the path below runs only while the holder is null.
                    if (homeIcon == null) {
                        val builder = `ImageVector$Builder`("Filled.Home", 24f, 24f, 24f, 24f, 0L, 0, false, 96)
                        val fill = SolidColor(Color.Black)
                        val path = `Headers$Builder`(3, false)
                        path.moveTo(10f, 20f)
                        path.verticalLineToRelative(-6f)
                        path.horizontalLineToRelative(4f)
                        path.verticalLineToRelative(6f)
                        path.horizontalLineToRelative(5f)
                        path.verticalLineToRelative(-8f)
                        path.horizontalLineToRelative(3f)
                        path.lineTo(12f, 3f)
                        path.lineTo(2f, 12f)
                        path.horizontalLineToRelative(3f)
                        path.verticalLineToRelative(8f)
                        path.close()
                        `ImageVector$Builder`.`addPath_oIyEayM$default`(builder, path.namesAndValues, 0, fill)
                        homeIcon = builder.build()
                        RoomDatabaseKt._home = homeIcon
                    }
                    val homeLabel = RoomDatabaseKt.stringResource(R.string.home, composer)
                    composer.startReplaceGroup(-2106332173)
                    val actions = liveEvent as SunsetActions
                    // Every entry caches its click lambda in its own replace group, keyed on
                    // actions. Each lambda captures actions with a distinct integer: 8 home, 10
                    // live, 11 sports, 12 movies, 13 series, 14 favorites, 15 requests, 16 adult,
                    // 9 settings.
                    val homeChanged = composer.changed(actions)
                    var openHome = composer.rememberedValue()
                    if (homeChanged || openHome === empty) {
                        openHome = `ClassicUiKt$$ExternalSyntheticLambda0`(actions, 8)
                        composer.updateRememberedValue(openHome)
                    }
                    composer.end(false)
                    // The section passed here is compared with state.section in the loop below to
                    // mark the current item.
                    val homeEntry = DrawerEntry(homeIcon, SunsetSection.HOME, homeLabel, openHome as () -> Unit)

                    // Unlike home, grid and settings, this icon comes from a getter and is not
                    // built inline.
                    val liveIcon = MathKt.getLiveTv()
                    val liveLabel = RoomDatabaseKt.stringResource(R.string.live, composer)
                    composer.startReplaceGroup(-2106327597)
                    val liveChanged = composer.changed(actions)
                    var openLive = composer.rememberedValue()
                    if (liveChanged || openLive === empty) {
                        openLive = `ClassicUiKt$$ExternalSyntheticLambda0`(actions, 10)
                        composer.updateRememberedValue(openLive)
                    }
                    composer.end(false)
                    val liveEntry = DrawerEntry(liveIcon, SunsetSection.LIVE, liveLabel, openLive as () -> Unit)

                    val sportsIcon = KeyEventDispatcher.getSportsSoccer()
                    val sportsLabel = RoomDatabaseKt.stringResource(R.string.nav_sports, composer)
                    composer.startReplaceGroup(-2106322571)
                    val sportsChanged = composer.changed(actions)
                    var openSports = composer.rememberedValue()
                    if (sportsChanged || openSports === empty) {
                        openSports = `ClassicUiKt$$ExternalSyntheticLambda0`(actions, 11)
                        composer.updateRememberedValue(openSports)
                    }
                    composer.end(false)
                    val sportsEntry = DrawerEntry(sportsIcon, SunsetSection.SPORTS, sportsLabel, openSports as () -> Unit)

                    var gridIcon = FileTypes._gridView
                    // Same build-once caching as the home icon, with its own static holder. A
                    // fill-type argument of 1 is passed to addPath here, where the other icons
                    // pass 0.
                    if (gridIcon == null) {
                        val builder = `ImageVector$Builder`("Filled.GridView", 24f, 24f, 24f, 24f, 0L, 0, false, 96)
                        val fill = SolidColor(Color.Black)
                        val path = `Headers$Builder`(3, false)
                        path.moveTo(3f, 3f)
                        path.verticalLineToRelative(8f)
                        path.horizontalLineToRelative(8f)
                        path.lineTo(11f, 3f)
                        path.lineTo(3f, 3f)
                        path.close()
                        path.moveTo(9f, 9f)
                        path.lineTo(5f, 9f)
                        path.lineTo(5f, 5f)
                        path.horizontalLineToRelative(4f)
                        path.verticalLineToRelative(4f)
                        path.close()
                        path.moveTo(3f, 13f)
                        path.verticalLineToRelative(8f)
                        path.horizontalLineToRelative(8f)
                        path.verticalLineToRelative(-8f)
                        path.lineTo(3f, 13f)
                        path.close()
                        path.moveTo(9f, 19f)
                        path.lineTo(5f, 19f)
                        path.verticalLineToRelative(-4f)
                        path.horizontalLineToRelative(4f)
                        path.verticalLineToRelative(4f)
                        path.close()
                        path.moveTo(13f, 3f)
                        path.verticalLineToRelative(8f)
                        path.horizontalLineToRelative(8f)
                        path.lineTo(21f, 3f)
                        path.horizontalLineToRelative(-8f)
                        path.close()
                        path.moveTo(19f, 9f)
                        path.horizontalLineToRelative(-4f)
                        path.lineTo(15f, 5f)
                        path.horizontalLineToRelative(4f)
                        path.verticalLineToRelative(4f)
                        path.close()
                        path.moveTo(13f, 13f)
                        path.verticalLineToRelative(8f)
                        path.horizontalLineToRelative(8f)
                        path.verticalLineToRelative(-8f)
                        path.horizontalLineToRelative(-8f)
                        path.close()
                        path.moveTo(19f, 19f)
                        path.horizontalLineToRelative(-4f)
                        path.verticalLineToRelative(-4f)
                        path.horizontalLineToRelative(4f)
                        path.verticalLineToRelative(4f)
                        path.close()
                        `ImageVector$Builder`.`addPath_oIyEayM$default`(builder, path.namesAndValues, 1, fill)
                        gridIcon = builder.build()
                        FileTypes._gridView = gridIcon
                    }
                    val multiviewLabel = RoomDatabaseKt.stringResource(R.string.rail_multiview, composer)
                    composer.startReplaceGroup(-2106317534)
                    var openMultiview = composer.rememberedValue()
                    // This slot has no keys and is built only on first composition. The lambda
                    // keeps the MutableState it captured then, even if liveStartsIn later holds
                    // another state.
                    if (openMultiview === empty) {
                        openMultiview = `SunsetPlayerKt$$ExternalSyntheticLambda7`(liveStartsIn as MutableState<*>, 21)
                        composer.updateRememberedValue(openMultiview)
                    }
                    composer.end(false)
                    // Multiview has no section of its own, so it is never shown as selected
                    val multiviewEntry = DrawerEntry(gridIcon, null, multiviewLabel, R.drawable.nav_multiview,
                        openMultiview as () -> Unit)

                    val movieIcon = FileTypes.getMovie()
                    val moviesLabel = RoomDatabaseKt.stringResource(R.string.movies, composer)
                    composer.startReplaceGroup(-2106313387)
                    val moviesChanged = composer.changed(actions)
                    var openMovies = composer.rememberedValue()
                    if (moviesChanged || openMovies === empty) {
                        openMovies = `ClassicUiKt$$ExternalSyntheticLambda0`(actions, 12)
                        composer.updateRememberedValue(openMovies)
                    }
                    composer.end(false)
                    val moviesEntry = DrawerEntry(movieIcon, SunsetSection.MOVIES, moviesLabel, openMovies as () -> Unit)

                    val seriesIcon = HtmlUtils.getTv()
                    val seriesLabel = RoomDatabaseKt.stringResource(R.string.series, composer)
                    composer.startReplaceGroup(-2106308747)
                    val seriesChanged = composer.changed(actions)
                    var openSeries = composer.rememberedValue()
                    if (seriesChanged || openSeries === empty) {
                        openSeries = `ClassicUiKt$$ExternalSyntheticLambda0`(actions, 13)
                        composer.updateRememberedValue(openSeries)
                    }
                    composer.end(false)
                    val seriesEntry = DrawerEntry(seriesIcon, SunsetSection.SERIES, seriesLabel, openSeries as () -> Unit)

                    val bookmarkIcon = CoroutinesRoom.getBookmark()
                    val favoritesLabel = RoomDatabaseKt.stringResource(R.string.rail_favorites, composer)
                    composer.startReplaceGroup(-2106303560)
                    val favoritesChanged = composer.changed(actions)
                    var openFavorites = composer.rememberedValue()
                    if (favoritesChanged || openFavorites === empty) {
                        openFavorites = `ClassicUiKt$$ExternalSyntheticLambda0`(actions, 14)
                        composer.updateRememberedValue(openFavorites)
                    }
                    composer.end(false)
                    val favoritesEntry = DrawerEntry(bookmarkIcon, SunsetSection.FAVORITES, favoritesLabel,
                        openFavorites as () -> Unit)

                    val queueIcon = KeyEventDispatcher.getAddToQueue()
                    val requestsLabel = RoomDatabaseKt.stringResource(R.string.nav_requests, composer)
                    composer.startReplaceGroup(-2106297557)
                    // The badge is added only for a positive count. For example, 3 unseen gives
                    // the requests label followed by "  ·  3 " and the requests_new_badge string;
                    // 0 or less adds nothing.
                    val unseen = state.requestsArrivedUnseen
                    val requestsBadge = if (unseen > 0) {
                        "  \u00b7  " + unseen + " " + RoomDatabaseKt.stringResource(R.string.requests_new_badge, composer)
                    } else {
                        ""
                    }
                    composer.end(false)
                    val requestsTitle = requestsLabel + requestsBadge
                    composer.startReplaceGroup(-2106293449)
                    val requestsChanged = composer.changed(actions)
                    var openRequests = composer.rememberedValue()
                    if (requestsChanged || openRequests === empty) {
                        openRequests = `ClassicUiKt$$ExternalSyntheticLambda0`(actions, 15)
                        composer.updateRememberedValue(openRequests)
                    }
                    composer.end(false)
                    val requestsEntry = DrawerEntry(queueIcon, SunsetSection.REQUESTS, requestsTitle, openRequests as () -> Unit)

                    val lockIcon = KeyEventDispatcher.getLock()
                    // The label switches to the PIN string while adult content is locked, and the
                    // same action selector 16 is used either way.
                    val adultLabel = RoomDatabaseKt.stringResource(
                        if (state.adultLocked) R.string.phone_adult_pin else R.string.phone_adult, composer)
                    composer.startReplaceGroup(-2106286874)
                    val adultChanged = composer.changed(actions)
                    var openAdult = composer.rememberedValue()
                    if (adultChanged || openAdult === empty) {
                        openAdult = `ClassicUiKt$$ExternalSyntheticLambda0`(actions, 16)
                        composer.updateRememberedValue(openAdult)
                    }
                    composer.end(false)
                    val adultEntry = DrawerEntry(lockIcon, SunsetSection.ADULT, adultLabel, openAdult as () -> Unit)

                    var settingsIcon = MathKt._settings
                    // Settings uses the same build-once caching. Its path starts from a helper
                    // that returns a path builder already positioned at the first point.
                    if (settingsIcon == null) {
                        val builder = `ImageVector$Builder`("Filled.Settings", 24f, 24f, 24f, 24f, 0L, 0, false, 96)
                        val fill = SolidColor(Color.Black)
                        val path = `Colors$$ExternalSyntheticOutline0`.m(19.14f, 12.94f)
                        path.curveToRelative(0.04f, -0.3f, 0.06f, -0.61f, 0.06f, -0.94f)
                        path.curveToRelative(0f, -0.32f, -0.02f, -0.64f, -0.07f, -0.94f)
                        path.lineToRelative(2.03f, -1.58f)
                        path.curveToRelative(0.18f, -0.14f, 0.23f, -0.41f, 0.12f, -0.61f)
                        path.lineToRelative(-1.92f, -3.32f)
                        path.curveToRelative(-0.12f, -0.22f, -0.37f, -0.29f, -0.59f, -0.22f)
                        path.lineToRelative(-2.39f, 0.96f)
                        path.curveToRelative(-0.5f, -0.38f, -1.03f, -0.7f, -1.62f, -0.94f)
                        path.lineTo(14.4f, 2.81f)
                        path.curveToRelative(-0.04f, -0.24f, -0.24f, -0.41f, -0.48f, -0.41f)
                        path.horizontalLineToRelative(-3.84f)
                        path.curveToRelative(-0.24f, 0f, -0.43f, 0.17f, -0.47f, 0.41f)
                        path.lineTo(9.25f, 5.35f)
                        path.curveTo(8.66f, 5.59f, 8.12f, 5.92f, 7.63f, 6.29f)
                        path.lineTo(5.24f, 5.33f)
                        path.curveToRelative(-0.22f, -0.08f, -0.47f, 0f, -0.59f, 0.22f)
                        path.lineTo(2.74f, 8.87f)
                        path.curveTo(2.62f, 9.08f, 2.66f, 9.34f, 2.86f, 9.48f)
                        path.lineToRelative(2.03f, 1.58f)
                        path.curveTo(4.84f, 11.36f, 4.8f, 11.69f, 4.8f, 12f)
                        path.reflectiveCurveToRelative(0.02f, 0.64f, 0.07f, 0.94f)
                        path.lineToRelative(-2.03f, 1.58f)
                        path.curveToRelative(-0.18f, 0.14f, -0.23f, 0.41f, -0.12f, 0.61f)
                        path.lineToRelative(1.92f, 3.32f)
                        path.curveToRelative(0.12f, 0.22f, 0.37f, 0.29f, 0.59f, 0.22f)
                        path.lineToRelative(2.39f, -0.96f)
                        path.curveToRelative(0.5f, 0.38f, 1.03f, 0.7f, 1.62f, 0.94f)
                        path.lineToRelative(0.36f, 2.54f)
                        path.curveToRelative(0.05f, 0.24f, 0.24f, 0.41f, 0.48f, 0.41f)
                        path.horizontalLineToRelative(3.84f)
                        path.curveToRelative(0.24f, 0f, 0.44f, -0.17f, 0.47f, -0.41f)
                        path.lineToRelative(0.36f, -2.54f)
                        path.curveToRelative(0.59f, -0.24f, 1.13f, -0.56f, 1.62f, -0.94f)
                        path.lineToRelative(2.39f, 0.96f)
                        path.curveToRelative(0.22f, 0.08f, 0.47f, 0f, 0.59f, -0.22f)
                        path.lineToRelative(1.92f, -3.32f)
                        path.curveToRelative(0.12f, -0.22f, 0.07f, -0.47f, -0.12f, -0.61f)
                        path.lineTo(19.14f, 12.94f)
                        path.close()
                        path.moveTo(12f, 15.6f)
                        path.curveToRelative(-1.98f, 0f, -3.6f, -1.62f, -3.6f, -3.6f)
                        path.reflectiveCurveToRelative(1.62f, -3.6f, 3.6f, -3.6f)
                        path.reflectiveCurveToRelative(3.6f, 1.62f, 3.6f, 3.6f)
                        path.reflectiveCurveTo(13.98f, 15.6f, 12f, 15.6f)
                        path.close()
                        `ImageVector$Builder`.`addPath_oIyEayM$default`(builder, path.namesAndValues, 0, fill)
                        settingsIcon = builder.build()
                        MathKt._settings = settingsIcon
                    }
                    val settingsLabel = RoomDatabaseKt.stringResource(R.string.settings, composer)
                    composer.startReplaceGroup(-2106282377)
                    val settingsChanged = composer.changed(actions)
                    var openSettings = composer.rememberedValue()
                    if (settingsChanged || openSettings === empty) {
                        openSettings = `ClassicUiKt$$ExternalSyntheticLambda0`(actions, 9)
                        composer.updateRememberedValue(openSettings)
                    }
                    composer.end(false)
                    val settingsEntry = DrawerEntry(settingsIcon, SunsetSection.SETTINGS, settingsLabel,
                        openSettings as () -> Unit)

                    // List order is drawer order. Moving an entry here changes both its on-screen
                    // position and the order of the replace groups emitted inside the loop.
                    val entries = listOf(homeEntry, liveEntry, sportsEntry, multiviewEntry, moviesEntry, seriesEntry,
                        favoritesEntry, requestsEntry, adultEntry, settingsEntry)
                    composer.startReplaceGroup(-2106279301)
                    // All items are emitted inside one replace group. Because the list is fixed
                    // and rebuilt in the same order each time, each item's cached click lambda
                    // stays in the same slot.
                    for (entry in entries) {
                        val icon = entry.icon
                        val section = entry.section
                        // An item is selected only when its section is non-null and equals
                        // state.section. Multiview passes null, so it is never marked selected.
                        val selected = section != null && section == state.section
                        val accent = SunsetAppUiKt.Cyan
                        // The colors are rebuilt on every pass. Every colour slot is the cyan
                        // accent, white, transparent, or the accent at 0.12 alpha, with white used
                        // only for text and badge colours.
                        val itemColors = DefaultDrawerItemsColor(accent, accent, accent, Color.White,
                            Color.`copy_wmQWz5c$default`(0.12f, accent), Color.Transparent, accent, Color.White)
                        // Only the horizontal padding is set, to the shared 12 spacing. The
                        // vertical padding keeps its default.
                        val itemModifier = OffsetKt.`padding_VpY3zN4$default`(companion, spacing, 0f, 2)
                        val label = entry.label
                        // The label content is a remembered composable lambda over the entry
                        // label. Its fixed key keeps the same lambda instance across
                        // recompositions of this item.
                        val labelContent = ThreadMap_jvmKt.rememberComposableLambda(-1800382073,
                            `SunsetAppUiKt$SearchField$3`(label, 1), composer)
                        composer.startReplaceGroup(-583370282)
                        val closeDrawer = shown as Function1<*, *>
                        val closeChanged = composer.changed(closeDrawer)
                        val go = entry.go
                        // The click lambda combines the shown Function1 with the entry's go
                        // action. It is rebuilt whenever either of them changes, so a new callback
                        // takes effect at once.
                        val invalid = closeChanged or composer.changed(go)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === empty) {
                            onClick = `SunsetIntroKt$$ExternalSyntheticLambda0`(closeDrawer, 16, go)
                            composer.updateRememberedValue(onClick)
                        }
                        val select = onClick as () -> Unit
                        composer.end(false)
                        // The icon content gets the entry image, label, selection flag and icon,
                        // so the icon can render differently when selected.
                        NavigationDrawerKt.NavigationDrawerItem(labelContent, selected, select, itemModifier,
                            ThreadMap_jvmKt.rememberComposableLambda(-172272125,
                                `SunsetAppUiKt$EpisodeRow$1`(entry.image, label, selected, icon, 2), composer),
                            null, null, itemColors, null, composer, 27654)
                    }
                    // Ends the group around the loop.
                    composer.end(false)
                    // Closes the outer column node opened before the header. Every node and group
                    // started in this branch is now balanced.
                    composer.end(true)
                }
            }
        }
    }
}
