/*
 * Builds the Compose content for the app's main screen, plus two small composable pieces, and
 * picks among them by classId. For classId 0 it collects the view model, player and updater flows
 * into State holders and starts a series of keyed effects. It then works out the notice to show, a
 * Context for the chosen language and a SunsetActions bundle of about sixty callbacks, and passes
 * all of it to a content lambda inside CompositionLocalProvider. Nearly every value follows one
 * remember pattern: open a replace group, test the changed keys or the Composer.Empty sentinel,
 * build the object only then, and store it with updateRememberedValue. The order of these calls
 * sets the composer's slot layout, so adding, removing or reordering a block shifts every later
 * remembered value.
 */
package com.mivizo.app

import android.content.Context
import android.content.res.Configuration
import androidx.compose.material3.ButtonKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.room.CoroutinesRoom
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`
import com.mivizo.feature.catalog.`ComposableSingletons$SunsetAppUiKt`
import com.mivizo.feature.catalog.`NeonTvUiKt$$ExternalSyntheticLambda29`
import com.mivizo.feature.catalog.SunsetActions
import com.mivizo.feature.catalog.SunsetUiState
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * classId chooses the body that invoke runs, and owner must match that choice: a MainActivity for
 * 0, a ComposableLambdaImpl for 1 and a Function1 for any other id. A mismatched owner fails with
 * ClassCastException at the first cast that touches it. Instances serve as the Function2 of
 * composer and flags that Compose content lambdas take, and the result is always Unit.
 */
class `MainActivityOnCreate2`(
    @JvmField val classId: Int,
    @JvmField val owner: Any
) : Function2<Any?, Any?, Any?> {

    /**
     * The suppression covers the unchecked casts of State values to List<Notice> and of the
     * remembered objects to the function types that SunsetActions and the effects take.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, flags: Any?): Any? {
        // Dispatch: 0 builds the main screen, 1 forwards to localizedDialogContent, and every
        // other id draws a text button around the owner callback.
        return when (classId) {
            0 -> {
                val composer = composer as ComposerImpl
                // Skip test: when the low two bits of flags equal 2 and the composer reports
                // skipping, nothing below runs and the previous output stays. For example, flags 6
                // gives 6 and 3 = 2, so it skips when skipping is true; flags 1 gives 1 and 3 = 1,
                // so the body always runs.
                if (((flags as Number).toInt() and 3) == 2 && composer.skipping) {
                    // Skipping also leaves every remembered slot of this group as it was, so none
                    // of the effects or callbacks below are rebuilt or restarted.
                    composer.skipToGroupEnd()
                } else {
                    // Every read below goes through this MainActivity: its view model flows, its
                    // delegates, its boot store and the callbacks bound to it.
                    val owner = owner as MainActivity
                    // Each collect call returns a holder that is read later through uiStateOf and
                    // playerVisibleOf. The remember blocks below compare these holders with
                    // changed, not the values they hold.
                    val uiState = CoroutinesRoom.collectAsStateWithLifecycle(owner.model.state, composer)
                    val playerVisible = CoroutinesRoom.collectAsStateWithLifecycle(
                        owner.model.playerVisible,
                        composer
                    )
                    // The updater comes from owner's updater$delegate and must be an AppUpdater.
                    // Its collected state is not used here and is only passed on to the content
                    // lambda.
                    val updateState = CoroutinesRoom.collectAsStateWithLifecycle(
                        (owner.`updater$delegate`.value as AppUpdater).state,
                        composer
                    )
                    // Composer.Empty is what rememberedValue returns for a slot that has never
                    // been written. So every "changed || remembered === policy" test below builds
                    // its value on the first composition, and after that only when one of its keys
                    // changed.
                    val policy = Composer.Empty

                    // section and playerShown are read here as plain values and used as effect
                    // keys, so that effect follows just these two values rather than the whole UI
                    // state.
                    val section = uiStateOf(uiState).section
                    val playerShown = playerVisibleOf(playerVisible)
                    composer.startReplaceGroup(663909336)
                    // The non-short-circuit or makes both changed calls run every time. Each
                    // changed call reads and updates its own slot, so skipping one with || would
                    // leave the later slots out of step. The comparison is between holders, not
                    // their current values.
                    var changed = composer.changed(uiState) or composer.changed(playerVisible)
                    var remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        // The block captures the holders rather than their values. It reads the
                        // current state through them without being rebuilt on each emission.
                        remembered = `MainActivity$onCreate$2$1$1`(uiState, playerVisible, null)
                        // updateRememberedValue writes into the slot just read, and the next pass
                        // gets the same object back from rememberedValue.
                        composer.updateRememberedValue(remembered)
                    }
                    val sectionEffect = remembered as Function2<*, *, *>
                    composer.endReplaceGroup()
                    // Keyed on the section and the player flag. Switching section, or showing or
                    // hiding the player, restarts the block; other UI state changes do not. This
                    // overload takes the composer last, unlike the Unit-keyed calls below.
                    AnchoredGroupPath.LaunchedEffect(section, playerShown, sectionEffect, composer)

                    composer.startReplaceGroup(663916795)
                    remembered = composer.rememberedValue()
                    // Only the sentinel is tested here, with no keys. The block is created once
                    // for this position and kept for the life of the composition.
                    if (remembered === policy) {
                        remembered = `MainActivity$onCreate$2$2$1`(2, null)
                        composer.updateRememberedValue(remembered)
                    }
                    val launchEffect = remembered as Function2<*, *, *>
                    composer.endReplaceGroup()
                    // The Unit key never changes. This effect starts once, when this content first
                    // enters composition, and recompositions do not restart it.
                    AnchoredGroupPath.LaunchedEffect(composer, Unit, launchEffect)

                    // Only emptiness is the key. A list growing from 3 to 10 items leaves the
                    // effect running, while going from 0 to 1 item, or back to 0, restarts it.
                    val hasItems = !uiStateOf(uiState).items.isEmpty()
                    composer.startReplaceGroup(663921249)
                    // The items block captures the holder, so it is rebuilt only when a different
                    // holder is passed, not when the list inside changes.
                    changed = composer.changed(uiState)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$3$1`(uiState, null)
                        composer.updateRememberedValue(remembered)
                    }
                    val itemsEffect = remembered as Function2<*, *, *>
                    composer.endReplaceGroup()
                    AnchoredGroupPath.LaunchedEffect(composer, hasItems, itemsEffect)

                    composer.startReplaceGroup(663930678)
                    // changedInstance compares by identity. A different MainActivity instance
                    // therefore rebuilds every owner-bound effect and callback below.
                    changed = composer.changedInstance(owner)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$4$1`(owner, null)
                        composer.updateRememberedValue(remembered)
                    }
                    val activityEffect = remembered as Function2<*, *, *>
                    composer.endReplaceGroup()
                    // Keyed on Unit like the launch effect above, so it starts once, even though
                    // its block is remembered against owner.
                    AnchoredGroupPath.LaunchedEffect(composer, Unit, activityEffect)

                    composer.startReplaceGroup(663935288)
                    changed = composer.changedInstance(owner)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        // This lambda class is used again with owner and the integers 1 to 5 for
                        // noticeCallback, action16, action19, action29 and action30. This one,
                        // with 0, becomes activityCallback, which no effect here uses and which
                        // goes only to the content lambda.
                        remembered = `MainActivity$onCreate$2$$ExternalSyntheticLambda1`(owner, 0)
                        composer.updateRememberedValue(remembered)
                    }
                    val activityCallback = remembered as Function1<*, *>
                    composer.endReplaceGroup()

                    // expiresAtSeconds is null when there is no account or the account has no
                    // info. Null is a valid key and equals a later null, so staying without an
                    // account does not restart anything.
                    val expiresAtSeconds = uiStateOf(uiState).account?.info?.expiresAtSeconds
                    val accountId = uiStateOf(uiState).account?.id
                    // The foregrounds delegate is read three times in this pass, once for each
                    // effect that uses the foreground count as a key.
                    val foregrounds = owner.`foregrounds$delegate`
                    // Four keys restart the account effect: the account id, its expiry, the demo
                    // flag and the foreground count. For example, returning to the foreground
                    // raises the count from 2 to 3 and restarts the effect even though the account
                    // is unchanged.
                    val accountKeys = arrayOf<Any?>(
                        accountId,
                        expiresAtSeconds,
                        uiStateOf(uiState).isDemo,
                        (foregrounds.value as Number).toInt()
                    )
                    composer.startReplaceGroup(663952514)
                    // The block is rebuilt when the holder, the activity or the expiry changes,
                    // matching the three captures passed to its constructor. The other entries in
                    // accountKeys only restart it.
                    changed = composer.changed(uiState) or composer.changedInstance(owner) or
                        composer.changed(expiresAtSeconds)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$5$1`(owner, expiresAtSeconds, uiState, null)
                        composer.updateRememberedValue(remembered)
                    }
                    val accountEffect = remembered as Function2<*, *, *>
                    composer.endReplaceGroup()
                    // Array overload: the key array comes first, then the block and the composer.
                    AnchoredGroupPath.LaunchedEffect(accountKeys, accountEffect, composer)

                    composer.startReplaceGroup(663965562)
                    changed = composer.changed(uiState) or composer.changedInstance(owner)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        // introAction is only remembered, never launched here. It is handed to the
                        // content lambda to run when needed, and is rebuilt when the holder or the
                        // activity changes.
                        remembered = `SunsetIntroKt$$ExternalSyntheticLambda0`(owner, 1, uiState)
                        composer.updateRememberedValue(remembered)
                    }
                    val introAction = remembered as Function0<*>
                    composer.endReplaceGroup()

                    // Demo accounts have no credentials to watch.
                    val username = uiStateOf(uiState).account
                        ?.takeUnless { uiStateOf(uiState).isDemo }
                        ?.credentials
                        ?.username
                    // Same foreground count as above, read again so that this effect has its own
                    // key value.
                    val foregroundCount = (foregrounds.value as Number).toInt()
                    composer.startReplaceGroup(663984067)
                    // The keys are the username and the owner, not the whole account. Other
                    // account changes, such as the expiry, do not rebuild this block.
                    changed = composer.changed(username) or composer.changedInstance(owner)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$6$1`(username, owner, null)
                        composer.updateRememberedValue(remembered)
                    }
                    val credentialsEffect = remembered as Function2<*, *, *>
                    composer.endReplaceGroup()
                    // Restarts when the username changes, including changes to or from null (no
                    // account, or a demo account), and every time the foreground count changes.
                    AnchoredGroupPath.LaunchedEffect(username, foregroundCount, credentialsEffect, composer)

                    // The notices delegate value must be a List. The notice chosen below is
                    // cached, and recomputed only when the list, noticeTick or the foreground
                    // count changes.
                    val noticesState = owner.`notices$delegate`
                    val noticeList = noticesState.value as List<*>
                    val noticeTick = (owner.`noticeTick$delegate`.value as Number).toInt()
                    val foregroundTick = (foregrounds.value as Number).toInt()
                    composer.startReplaceGroup(663992112)
                    // The clock is read only inside this block, so the chosen notice reflects the
                    // time of the last recompute. An expired notice drops out only after
                    // noticeTick or the foreground count moves, or the list itself changes.
                    changed = composer.changed(noticeList) or composer.changed(noticeTick) or
                        composer.changed(foregroundTick)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        // nowMs is used both for the expiry test and for the time zone offset, so
                        // both agree on the same instant.
                        val nowMs = System.currentTimeMillis()
                        val nowSeconds = nowMs / 1000
                        // getOffset returns milliseconds for that instant, daylight saving
                        // included, and is divided down to seconds to match nowSeconds.
                        val offsetSeconds = TimeZone.getDefault().getOffset(nowMs) / 1000
                        // today counts whole days since the epoch in local time. Example: nowMs
                        // 90,000,000 gives nowSeconds 90,000; with an offset of 3,600 the sum
                        // 93,600 floorDiv 86,400 is 1. floorDiv rounds toward negative infinity,
                        // so a sum of -10 gives -1, not 0.
                        val today = Math.floorDiv(nowSeconds + offsetSeconds, 86400L)
                        // The list is scanned in order and the first match wins. A notice with no
                        // stored value passes, because a null seen entry differs from both
                        // strings. A non-daily notice is hidden once its stored value is "visto".
                        // A daily notice is also hidden when its stored value is today's day
                        // number as a string, for example "19850", and shows again the next day
                        // when today is 19851. A notice whose untilMs equals nowMs is already
                        // excluded.
                        val notices = noticesState.value as List<Notice>
                        // seen maps each notice id to the string stored in owner.boot under
                        // "notice_seen_" plus the id. Ids with nothing stored are dropped. With
                        // duplicate ids, associate keeps the last lookup.
                        val seen = (noticesState.value as List<Notice>)
                            .associate { notice ->
                                notice.id to owner.boot.getString("notice_seen_" + notice.id, null)
                            }
                            .filterValues { it != null }
                            .mapValues { it.value!! }
                        // First notice still running that was not marked seen (for daily ones: not today).
                        remembered = notices.firstOrNull { notice ->
                            notice.untilMs > nowMs &&
                                seen[notice.id] != (if (notice.daily) today.toString() else "visto") &&
                                seen[notice.id] != "visto"
                        }
                        // A null result is stored too. Null is not Composer.Empty, so "no notice"
                        // stays cached until a key changes, rather than being recomputed on every
                        // pass.
                        composer.updateRememberedValue(remembered)
                    }
                    // notice can be null and is passed that way to the content lambda.
                    val notice = remembered as Notice?
                    composer.endReplaceGroup()

                    composer.startReplaceGroup(664006555)
                    changed = composer.changedInstance(owner)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        // The shared lambda class with index 1 becomes noticeCallback, which is
                        // rebuilt only when the activity instance changes.
                        remembered = `MainActivity$onCreate$2$$ExternalSyntheticLambda1`(owner, 1)
                        composer.updateRememberedValue(remembered)
                    }
                    val noticeCallback = remembered as Function1<*, *>
                    composer.endReplaceGroup()

                    // adultCount enters only as a boolean. A count moving from 2 to 5 does not
                    // restart the parental effect, while 0 to 1 does. Changes to the account id,
                    // the demo flag or parentalLock also restart it.
                    val parentalKeys = arrayOf<Any?>(
                        uiStateOf(uiState).account?.id,
                        uiStateOf(uiState).isDemo,
                        uiStateOf(uiState).parentalLock,
                        uiStateOf(uiState).adultCount > 0
                    )
                    composer.startReplaceGroup(664024020)
                    // The block is rebuilt on a new activity or holder. It reads the current
                    // parental values through the holder.
                    changed = composer.changedInstance(owner) or composer.changed(uiState)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$7$1`(owner, uiState, null)
                        composer.updateRememberedValue(remembered)
                    }
                    val parentalEffect = remembered as Function2<*, *, *>
                    composer.endReplaceGroup()
                    AnchoredGroupPath.LaunchedEffect(parentalKeys, parentalEffect, composer)

                    val localConfiguration = AndroidCompositionLocals_androidKt.LocalConfiguration
                    // consume reads the Configuration provided to this composition. It is also a
                    // key of the locale block, so any configuration change rebuilds the localized
                    // context.
                    val configuration = composer.consume(localConfiguration) as Configuration
                    val language = uiStateOf(uiState).language
                    composer.startReplaceGroup(664050547)
                    // Both the language string and the ambient configuration are keys. Changing
                    // either one makes a fresh Context; any other change reuses the remembered
                    // one.
                    changed = composer.changed(language) or composer.changed(configuration)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        // The copy constructor leaves the ambient Configuration untouched. Only
                        // the copy gets the locale built from the UI state's language tag.
                        val localized = Configuration(configuration)
                        localized.setLocale(Locale.forLanguageTag(uiStateOf(uiState).language))
                        // createConfigurationContext gives a new Context whose resources use the
                        // copied configuration. It is remembered, so one Context is made per
                        // language or configuration change, not per recomposition.
                        remembered = owner.createConfigurationContext(localized)
                        composer.updateRememberedValue(remembered)
                    }
                    val context = remembered as Context?
                    composer.endReplaceGroup()

                    // The replace group around the isTv check keeps the slots of the orientation
                    // effect apart, since that effect is composed only when isTv() returns false.
                    composer.startReplaceGroup(664070099)
                    if (!owner.isTv()) {
                        // fullscreenPlayback is true when the player is visible and not in
                        // picture-in-picture, or whenever a trailer id is set. Example: player
                        // visible, pipMode true and no trailer gives false; any non-null trailer
                        // id gives true.
                        val fullscreenPlayback =
                            playerVisibleOf(playerVisible) && !(owner.`pipMode$delegate`.value as Boolean) ||
                                (owner.`trailerId$delegate`.value as String?) != null
                        // playerLandscape comes from MainActivity through its accessor and serves
                        // only as an effect key.
                        val playerLandscape = MainActivity.`_access$getPlayerLandscape`(owner)
                        val playerShownNow = playerVisibleOf(playerVisible)
                        composer.startReplaceGroup(664075045)
                        changed = composer.changed(playerVisible) or composer.changedInstance(owner) or
                            composer.changed(fullscreenPlayback)
                        remembered = composer.rememberedValue()
                        if (changed || remembered === policy) {
                            // The block captures fullscreenPlayback as a plain value, which is why
                            // that flag is one of its remember keys alongside the holder and the
                            // activity.
                            remembered = `MainActivity$onCreate$2$8$1`(owner, fullscreenPlayback, playerVisible, null)
                            composer.updateRememberedValue(remembered)
                        }
                        val orientationEffect = remembered as Function2<*, *, *>
                        composer.endReplaceGroup()
                        // Restarts when the fullscreen state, the landscape flag or the player
                        // visibility changes.
                        AnchoredGroupPath.LaunchedEffect(
                            fullscreenPlayback,
                            playerLandscape,
                            playerShownNow,
                            orientationEffect,
                            composer
                        )
                    }

                    // Each call to m gets the composer, owner and its own integer key. Its result
                    // is used as the view model, and changedInstance compares that result by
                    // identity, so each action below is rebuilt only when a different instance
                    // comes back.
                    var viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664109204)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        // The arguments give arity 4, the declaring class MainViewModel, the
                        // receiver, the name login and its JVM descriptor. The descriptor reads as
                        // four String parameters and a void return, which matches the Function4
                        // cast when SunsetActions is built.
                        remembered = `MainActivity$onCreate$2$actions$1$1`(
                            4, 0, MainViewModel::class.java, viewModel, "login",
                            "login(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V"
                        )
                        composer.updateRememberedValue(remembered)
                    }
                    val loginAction = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664109843)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        // From here on, each slot pairs a reference class with an integer. The
                        // same class with different integers fills different SunsetActions
                        // parameters: for example, actions$2$1 gives action2 with 0 and action4
                        // with 18.
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 0)
                        composer.updateRememberedValue(remembered)
                    }
                    val action2 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664110550)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$3$1`(viewModel, 0)
                        composer.updateRememberedValue(remembered)
                    }
                    val action3 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664111317)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 18)
                        composer.updateRememberedValue(remembered)
                    }
                    val action4 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664112630)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 0)
                        composer.updateRememberedValue(remembered)
                    }
                    val action5 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664113364)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$6$1`(viewModel, 0)
                        composer.updateRememberedValue(remembered)
                    }
                    val action6 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664114135)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$6$1`(viewModel, 1)
                        composer.updateRememberedValue(remembered)
                    }
                    val action7 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664115477)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$6$1`(viewModel, 2)
                        composer.updateRememberedValue(remembered)
                    }
                    val action8 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664116477)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 24)
                        composer.updateRememberedValue(remembered)
                    }
                    val action9 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664119671)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 6)
                        composer.updateRememberedValue(remembered)
                    }
                    val action11 = remembered as FunctionReferenceImpl
                    composer.endReplaceGroup()

                    composer.startReplaceGroup(664121045)
                    changed = composer.changedInstance(owner)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        // action12 is the only reference built from owner alone, so it is keyed on
                        // changedInstance(owner) rather than on a view model instance.
                        remembered = `MainActivity$onCreate$2$actions$5$1`(owner)
                        composer.updateRememberedValue(remembered)
                    }
                    val action12 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664121814)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 9)
                        composer.updateRememberedValue(remembered)
                    }
                    val action13 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664122650)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 8)
                        composer.updateRememberedValue(remembered)
                    }
                    val action14 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664124283)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 10)
                        composer.updateRememberedValue(remembered)
                    }
                    val action15 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664127329)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 11)
                        composer.updateRememberedValue(remembered)
                    }
                    val action17 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664129212)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 9)
                        composer.updateRememberedValue(remembered)
                    }
                    val action18 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664132220)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 10)
                        composer.updateRememberedValue(remembered)
                    }
                    val action20 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664136666)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 12)
                        composer.updateRememberedValue(remembered)
                    }
                    val action22 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664138299)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 13)
                        composer.updateRememberedValue(remembered)
                    }
                    val action23 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664139122)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 11)
                        composer.updateRememberedValue(remembered)
                    }
                    val action24 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664139897)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 14)
                        composer.updateRememberedValue(remembered)
                    }
                    val action25 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664141499)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 12)
                        composer.updateRememberedValue(remembered)
                    }
                    val action26 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664142520)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 15)
                        composer.updateRememberedValue(remembered)
                    }
                    val action27 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664143448)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 16)
                        composer.updateRememberedValue(remembered)
                    }
                    val action28 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664148346)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$3$1`(viewModel, 2)
                        composer.updateRememberedValue(remembered)
                    }
                    // Variables are named after their SunsetActions slot, not the order they are
                    // built in. action33 and action36 are made before action35, and action31 and
                    // action32 come near the end.
                    val action33 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664149534)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 13)
                        composer.updateRememberedValue(remembered)
                    }
                    val action34 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664150650)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$3$1`(viewModel, 3)
                        composer.updateRememberedValue(remembered)
                    }
                    val action36 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664151680)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 14)
                        composer.updateRememberedValue(remembered)
                    }
                    // Built after action36 but passed in slot 35. Moving this block changes slot
                    // layout only, not the wiring, as long as the name stays with its slot.
                    val action35 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664152929)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 15)
                        composer.updateRememberedValue(remembered)
                    }
                    val action37 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664154176)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 16)
                        composer.updateRememberedValue(remembered)
                    }
                    val action38 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664155550)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 17)
                        composer.updateRememberedValue(remembered)
                    }
                    val action39 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664156763)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 18)
                        composer.updateRememberedValue(remembered)
                    }
                    val action40 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664157817)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 19)
                        composer.updateRememberedValue(remembered)
                    }
                    val action41 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664158914)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$3$1`(viewModel, 4)
                        composer.updateRememberedValue(remembered)
                    }
                    val action42 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664160251)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 17)
                        composer.updateRememberedValue(remembered)
                    }
                    val action43 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664161470)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 20)
                        composer.updateRememberedValue(remembered)
                    }
                    val action44 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664162782)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 21)
                        composer.updateRememberedValue(remembered)
                    }
                    val action45 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664163896)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 22)
                        composer.updateRememberedValue(remembered)
                    }
                    val action46 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664165055)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 23)
                        composer.updateRememberedValue(remembered)
                    }
                    val action47 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664166266)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 24)
                        composer.updateRememberedValue(remembered)
                    }
                    val action48 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664167866)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 25)
                        composer.updateRememberedValue(remembered)
                    }
                    val action49 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664168922)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 19)
                        composer.updateRememberedValue(remembered)
                    }
                    val action50 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664170011)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 26)
                        composer.updateRememberedValue(remembered)
                    }
                    val action51 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664171197)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$3$1`(viewModel, 5)
                        composer.updateRememberedValue(remembered)
                    }
                    // action31 is cast to a Function2 when the actions are assembled, so this
                    // reference must take two arguments.
                    val action31 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664172478)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 20)
                        composer.updateRememberedValue(remembered)
                    }
                    val action32 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664174268)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 21)
                        composer.updateRememberedValue(remembered)
                    }
                    val action52 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664175221)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$3$1`(viewModel, 6)
                        composer.updateRememberedValue(remembered)
                    }
                    val action53 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664176666)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 27)
                        composer.updateRememberedValue(remembered)
                    }
                    val action54 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664177755)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 22)
                        composer.updateRememberedValue(remembered)
                    }
                    val action55 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664178908)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 28)
                        composer.updateRememberedValue(remembered)
                    }
                    val action56 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664180059)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$5$1`(viewModel, 29)
                        composer.updateRememberedValue(remembered)
                    }
                    val action57 = remembered as FunctionReferenceImpl

                    viewModel = `NetworkType$EnumUnboxingLocalUtility`.m(composer, owner, 664181377)
                    changed = composer.changedInstance(viewModel)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$actions$2$1`(viewModel, 23)
                        composer.updateRememberedValue(remembered)
                    }
                    val action58 = remembered as FunctionReferenceImpl
                    composer.endReplaceGroup()

                    // The remaining actions are lambdas bound to the activity rather than
                    // references to view model methods. Each sits in its own replace group keyed
                    // on owner.
                    composer.startReplaceGroup(664117970)
                    changed = composer.changedInstance(owner)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        // MainViewModel$$ExternalSyntheticLambda14, built with 1 and owner, fills
                        // slot 10, which takes a two-argument function.
                        remembered = `MainViewModel$$ExternalSyntheticLambda14`(1, owner)
                        composer.updateRememberedValue(remembered)
                    }
                    val action10 = remembered as Function2<*, *, *>
                    composer.endReplaceGroup()

                    composer.startReplaceGroup(664125825)
                    changed = composer.changedInstance(owner)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$$ExternalSyntheticLambda1`(owner, 2)
                        composer.updateRememberedValue(remembered)
                    }
                    val action16 = remembered as Function1<*, *>
                    composer.endReplaceGroup()

                    composer.startReplaceGroup(664130213)
                    changed = composer.changedInstance(owner)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$$ExternalSyntheticLambda1`(owner, 3)
                        composer.updateRememberedValue(remembered)
                    }
                    val action19 = remembered as Function1<*, *>
                    composer.endReplaceGroup()

                    composer.startReplaceGroup(664133874)
                    changed = composer.changedInstance(owner)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        // action21 is a no-argument callback built from
                        // MainActivity$$ExternalSyntheticLambda6 with owner and 3.
                        remembered = `MainActivity$$ExternalSyntheticLambda6`(owner, 3)
                        composer.updateRememberedValue(remembered)
                    }
                    val action21 = remembered as Function0<*>
                    composer.endReplaceGroup()

                    composer.startReplaceGroup(664144861)
                    changed = composer.changedInstance(owner)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$$ExternalSyntheticLambda1`(owner, 4)
                        composer.updateRememberedValue(remembered)
                    }
                    val action29 = remembered as Function1<*, *>
                    composer.endReplaceGroup()

                    composer.startReplaceGroup(664146064)
                    changed = composer.changedInstance(owner)
                    remembered = composer.rememberedValue()
                    if (changed || remembered === policy) {
                        remembered = `MainActivity$onCreate$2$$ExternalSyntheticLambda1`(owner, 5)
                        composer.updateRememberedValue(remembered)
                    }
                    val action30 = remembered as Function1<*, *>
                    composer.endReplaceGroup()

                    // SunsetActions is built by position, so the argument order is the contract.
                    // Swapping two entries of the same function type still compiles but wires the
                    // wrong callback. Each cast throws ClassCastException if a remembered object
                    // does not implement that arity. A new SunsetActions is created on every pass,
                    // even when every callback came from a remembered slot.
                    val actions = SunsetActions(
                        loginAction as Function4<*, *, *, *, *>,
                        action2 as Function0<*>,
                        action3 as Function2<*, *, *>,
                        action4 as Function0<*>,
                        action5 as Function1<*, *>,
                        action6 as Function1<*, *>,
                        action7 as Function1<*, *>,
                        action8 as Function1<*, *>,
                        action9 as Function0<*>,
                        action10,
                        action11 as Function1<*, *>,
                        action12 as Function1<*, *>,
                        action13 as Function0<*>,
                        action14 as Function1<*, *>,
                        action15 as Function0<*>,
                        action16,
                        action17 as Function0<*>,
                        action18 as Function1<*, *>,
                        action19,
                        action20 as Function1<*, *>,
                        action21,
                        action22 as Function0<*>,
                        action23 as Function0<*>,
                        action24 as Function1<*, *>,
                        action25 as Function0<*>,
                        action26 as Function1<*, *>,
                        action27 as Function0<*>,
                        action28 as Function0<*>,
                        action29,
                        action30,
                        action31 as Function2<*, *, *>,
                        action32 as Function0<*>,
                        action33 as Function2<*, *, *>,
                        action34 as Function1<*, *>,
                        action35 as Function1<*, *>,
                        action36 as Function2<*, *, *>,
                        action37 as Function1<*, *>,
                        action38 as Function1<*, *>,
                        action39 as Function1<*, *>,
                        action40 as Function1<*, *>,
                        action41 as Function1<*, *>,
                        action42 as Function2<*, *, *>,
                        action43 as Function0<*>,
                        action44 as Function1<*, *>,
                        action45 as Function1<*, *>,
                        action46 as Function1<*, *>,
                        action47 as Function1<*, *>,
                        action48 as Function1<*, *>,
                        action49 as Function1<*, *>,
                        action50 as Function0<*>,
                        action51 as Function1<*, *>,
                        action52 as Function0<*>,
                        action53 as Function2<*, *, *>,
                        action54 as Function1<*, *>,
                        action55 as Function0<*>,
                        action56 as Function1<*, *>,
                        action57 as Function1<*, *>,
                        action58 as Function0<*>
                    )

                    // Content sees the context and configuration localized to the chosen language.
                    val localContext = AndroidCompositionLocals_androidKt.LocalContext
                    // context is remembered as a nullable Context and forced non-null here. It
                    // always holds what createConfigurationContext returned in the locale block.
                    val providedContext = context!!
                    // The provided configuration is taken from providedContext's own resources
                    // rather than from the copy built above, so it is exactly the one those
                    // resources use.
                    val values = arrayOf(
                        localContext.`defaultProvidedValue$runtime_release`(providedContext),
                        localConfiguration.`defaultProvidedValue$runtime_release`(
                            providedContext.resources.configuration
                        )
                    )
                    // rememberComposableLambda keeps the content lambda under its key across
                    // recompositions; the final 56 is passed as it stands. The content gets the
                    // State holders rather than their values, together with the cached notice, the
                    // callbacks and the actions bundle.
                    AnchoredGroupPath.CompositionLocalProvider(
                        values,
                        ThreadMap_jvmKt.rememberComposableLambda(
                            1783576908,
                            `MainActivity$onCreate$2$9`(
                                owner, actions, expiresAtSeconds, introAction, notice,
                                noticeCallback, activityCallback, playerVisible, uiState, updateState, 0
                            ),
                            composer
                        ),
                        composer,
                        56
                    )
                }
                // The branch value is Unit, which invoke returns to fit the Function2 result type.
                Unit
            }
            // classId 1 delegates to a helper with the same skip test, where owner must be a
            // ComposableLambdaImpl.
            1 -> localizedDialogContent(composer, flags)
            else -> {
                val composer = composer as ComposerImpl
                if (((flags as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The onClick wrapper lives in its own group so that it survives
                    // recomposition. It is rebuilt only when changed finds a different callback.
                    composer.startReplaceGroup(-1827939448)
                    val callback = owner as Function1<*, *>
                    val changed = composer.changed(callback)
                    var remembered = composer.rememberedValue()
                    if (changed || remembered === Composer.Empty) {
                        // The wrapper takes the integer 11 and the owner callback and becomes the
                        // no-argument onClick that TextButton calls.
                        remembered = `NeonTvUiKt$$ExternalSyntheticLambda29`(11, callback)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<*>
                    // end(false) closes the replace group opened just above, before the button
                    // itself is composed.
                    composer.end(false)
                    // TextButton gets onClick, null and false for its optional parameters, the
                    // shared content lambda lambda_22, and the two integer flags as they stand.
                    ButtonKt.TextButton(
                        onClick, null, false, null, null, null, null, null, null,
                        `ComposableSingletons$SunsetAppUiKt`.lambda_22, composer, 805306368, 510
                    )
                }
                Unit
            }
        }
    }

    /**
     * Body for classId 1. It skips under the same flags test as invoke; otherwise it runs the
     * owner lambda with flags 0. Under that test, 0 and 3 is 0, not 2, so the inner body does not
     * skip on this call.
     */
    private fun localizedDialogContent(composer: Any?, flags: Any?): Any {
        val composer = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            (owner as ComposableLambdaImpl).invoke(composer, 0)
        }
        // Always returns Unit, whether the body ran or was skipped.
        return Unit
    }

    /**
     * Helpers that unwrap collected holders with unchecked casts. A value of the wrong type throws
     * ClassCastException at the call site rather than producing a default.
     */
    companion object {
        /**
         * uiStateOf reads value on every call. The main body calls it many times in one pass, and
         * each call sees the holder's value at that moment.
         */
        @JvmStatic
        fun uiStateOf(ms: MutableState<*>): SunsetUiState {
            return ms.value as SunsetUiState
        }

        /**
         * playerVisibleOf needs a non-null Boolean. A null value throws at the cast, because as
         * Boolean is not nullable.
         */
        @JvmStatic
        fun playerVisibleOf(state: State<*>): Boolean {
            return state.value as Boolean
        }
    }
}
