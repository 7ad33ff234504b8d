/*
 * Bundles several single-argument lambda bodies into one Function1 whose four untyped fields are
 * cast back per branch by classId. The bodies cover a RequestsState reducer, lazy list and grid
 * item registration, a deadline setter, panel selection, a coroutine launch, a catalog filter
 * predicate and listener registration inside a DisposableEffect. The primary constructor is
 * public, so callers choose classId directly. The two secondary constructors reorder their
 * arguments into the layouts that branches 6 and 3 read.
 */
package com.mivizo.player

import android.os.SystemClock
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.datastore.core.`SimpleActor$1`
import com.mivizo.app.MainViewModel
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.feature.catalog.EDGE
import com.mivizo.feature.catalog.EpisodeItems
import com.mivizo.feature.catalog.HomeRows
import com.mivizo.feature.catalog.HomeRowsLambdas
import com.mivizo.feature.catalog.HomeScreenItems
import com.mivizo.feature.catalog.NeonDetailOpenSimilar
import com.mivizo.feature.catalog.NeonGridItems
import com.mivizo.feature.catalog.RequestTitle
import com.mivizo.feature.catalog.RequestsState
import com.mivizo.feature.catalog.SunsetActions
import com.mivizo.feature.catalog.SunsetUiState
import kotlinx.coroutines.`CoroutineContextKt$$ExternalSyntheticLambda0`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.text.Regex

/**
 * Several single-argument lambda bodies merged into one class; [classId] selects which one runs.
 */
class SunsetPlayerKtExternalSyntheticLambda2(
    @JvmField val owner: Any?,
    @JvmField val model: Any?,
    @JvmField val target: Any?,
    @JvmField val extra: Any?,
    @JvmField val classId: Int
) : Function1<Any?, Any?> {

    /**
     * Maps items to extra, state to owner, onSelect to model and requester to target, the layout
     * branch 6 expects.
     */
    constructor(
        items: MutableState<*>,
        state: SunsetUiState,
        onSelect: Function1<*, *>,
        requester: FocusRequester
    ) : this(state, onSelect, requester, items, 6)

    /**
     * Maps panels to owner, selected to model, coordinator to target and onDone to extra, the
     * layout branch 3 expects.
     */
    constructor(
        panels: List<*>,
        onDone: Function0<*>,
        selected: ParcelableSnapshotMutableIntState,
        coordinator: PlaybackCoordinator
    ) : this(panels, selected, coordinator, onDone, 3)

    override fun invoke(p1: Any?): Any {
        return when (classId) {
            1 -> {
                val it = p1 as RequestsState
                val transform = target as (Any?) -> List<Nothing>
                // Returns a new state rather than mutating. The request's key leaves sending, and
                // loading is true only while model is null. Both results and top go through the
                // same transform, and myRequests is refreshed from the view model's key set.
                it.copy(
                    sending = it.sending - (owner as RequestTitle).key,
                    loading = model == null,
                    results = transform(it.results),
                    top = transform(it.top),
                    myRequests = (extra as MainViewModel).myRequests.keys
                )
            }

            7 -> {
                val content = p1 as LazyListIntervalContent
                val keyFactory = HomeRowsLambdas(25)
                val episodes = owner as List<*>
                // Registers one item per episode. The arguments fill the count, key, content-type
                // and item-content slots in that order, and each row's content captures the state,
                // the catalog item and the actions.
                content.items(
                    episodes.size,
                    `SimpleActor$1`(keyFactory, 21, episodes),
                    HomeScreenItems(6, episodes),
                    ComposableLambdaImpl(
                        -632812321,
                        EpisodeItems(episodes, model as SunsetUiState, target as CatalogItem, extra as SunsetActions, 1),
                        true
                    )
                )
                Unit
            }

            6 -> {
                val content = p1 as LazyListIntervalContent
                val edge = EDGE
                val items = (extra as MutableState<*>).value as List<*>
                val keyFactory = `CoroutineContextKt$$ExternalSyntheticLambda0`(7)
                content.items(
                    items.size,
                    `SimpleActor$1`(keyFactory, 20, items),
                    HomeScreenItems(4, items),
                    ComposableLambdaImpl(
                        -1091073711,
                        NeonGridItems(items, owner as SunsetUiState, model as (Any?) -> Unit, target as FocusRequester, 1),
                        true
                    )
                )
                Unit
            }

            4 -> {
                // Example: 30 minutes at elapsedRealtime 1,000,000 gives a deadline of 2,800,000.
                // The Long literal widens the product, so large minute counts cannot overflow Int.
                // Zero or negative minutes show owner's text; otherwise model is used as a format
                // string with the minute count.
                val minutes = p1 as Int
                // Deadline in elapsed-realtime millis, or 0 when switched off.
                (target as ParcelableSnapshotMutableLongState).longValue =
                    if (minutes <= 0) 0L else SystemClock.elapsedRealtime() + minutes * 60000L
                (extra as MutableState<String>).value =
                    if (minutes <= 0) owner as String else (model as String).format(minutes)
                Unit
            }

            3 -> {
                val index = p1 as Int
                (model as ParcelableSnapshotMutableIntState).intValue = index
                // getOrNull makes an out-of-range index skip the audio selection. The selected
                // index has already been stored by then, and extra is still invoked.
                val panel = (owner as List<*>).getOrNull(index) as PlaybackPanel?
                if (panel != null) {
                    (target as PlaybackCoordinator).selectAudio(panel.request.key)
                }
                (extra as () -> Any?).invoke()
                Unit
            }

            5 -> {
                // launch only starts the work, so invoke returns without waiting for the
                // coroutine.
                val other = p1 as CatalogItem
                (owner as CoroutineScope).launch(
                    block = NeonDetailOpenSimilar(
                        model as (Any?) -> Unit,
                        other,
                        target as LazyListState,
                        extra as FocusRequester,
                        null
                    )
                )
                Unit
            }

            2 -> {
                val it = p1 as CatalogItem
                // An item passes only if its key is absent from the set and the regex matches the
                // text stored under "kind|workKey(title)". The set check runs first and
                // short-circuits the search, and a missing map entry falls back to empty text
                // instead of failing.
                val contains = !(owner as HashSet<String>).contains(it.key) &&
                    (model as Regex).containsMatchIn(
                        (target as HashMap<String, StringBuilder>)["${extra as ContentKind}|${HomeRows.workKey(it.title)}"] ?: ""
                    )
                contains
            }

            0 -> {
                val scope = p1 as DisposableEffectScope
                // panel may be null. The listener is still built, but it is attached, and later
                // detached, only when the panel has a player.
                val panel = owner as PlaybackPanel?
                val player = panel?.player
                val sunsetPlayerUiState = extra as MutableState<SunsetPlayerUiState>
                val selected = model as ParcelableSnapshotMutableIntState
                val listener = SunsetPlayerListener(selected, target as PlaybackCoordinator, panel, sunsetPlayerUiState)
                if (player != null) {
                    player.addListener(listener)
                }
                // The same listener instance is removed on dispose, so each effect run leaves no
                // listener behind on that player.
                scope.onDispose {
                    player?.removeListener(listener)
                }
            }

            else -> {
                // Any classId not handled above lands here and registers grid items with the same
                // count, key, content-type and content arguments the list branches use.
                val content = p1 as LazyGridIntervalContent
                val keyFactory = `CoroutineContextKt$$ExternalSyntheticLambda0`(8)
                val items = owner as List<*>
                content.`items$1`(
                    items.size,
                    `SimpleActor$1`(keyFactory, 22, items),
                    HomeScreenItems(7, items),
                    ComposableLambdaImpl(
                        1229287273,
                        NeonGridItems(items, model as SunsetUiState, target as (Any?) -> Unit, extra as FocusRequester, 0),
                        true
                    )
                )
                Unit
            }
        }
    }
}
