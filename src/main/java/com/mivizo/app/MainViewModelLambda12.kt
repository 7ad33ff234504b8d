/*
 * Packs twenty-seven one-argument functions into one class, with classId picking the body. Every
 * body reads two captured values, first and second, and casts them to whatever it needs. The
 * bodies serve as Compose callbacks: disposable effects that register listeners and return a
 * dispose handle, focus listeners, semantics, lazy-list content and on-screen keyboard input.
 * Others are reducers for request state and title lists, catalog filters, and completion handlers
 * that drop a pending job, remove a posted runnable or unlock a mutex. All casts are unchecked, so
 * the captured values and the argument must match the chosen classId, or a ClassCastException
 * follows.
 */
package com.mivizo.app

import android.content.Context
import android.net.ConnectivityManager

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ElevatedCard
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer

import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.feature.catalog.DeviceNetworkCallback
import com.mivizo.feature.catalog.HomeRows
import com.mivizo.feature.catalog.LiveFocus
import com.mivizo.feature.catalog.NavEntry
import com.mivizo.feature.catalog.NeonNavMemory
import com.mivizo.feature.catalog.NeonPlayerListener
import com.mivizo.feature.catalog.PMode
import com.mivizo.feature.catalog.PhoneLauncherRow
import com.mivizo.feature.catalog.PhonePlaceholder
import com.mivizo.feature.catalog.ReportProblem
import com.mivizo.feature.catalog.ReportTarget
import com.mivizo.feature.catalog.RequestTitle
import com.mivizo.feature.catalog.RequestsState
import com.mivizo.feature.catalog.SLEEP_MINUTES
import com.mivizo.feature.catalog.SunsetActions
import com.mivizo.feature.catalog.SunsetSection
import com.mivizo.feature.catalog.SunsetUiState
import com.mivizo.feature.catalog.TrailerPreviewHost
import com.mivizo.feature.catalog.progressOf
import com.mivizo.player.PlaybackCoordinator
import com.mivizo.player.SunsetPlayerOnDispose

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.MutexImpl
import kotlinx.coroutines.sync.MutexImpl.CancellableContinuationWithOwner

class MainViewModelLambda12(
    private val first: Any?,
    private val classId: Int,
    private val second: Any?
) : (Any?) -> Any? {
    /**
     * Each value from 0 to 25 selects its own body; any other classId runs invoke26.
     */
    override fun invoke(p1: Any?): Any? = when (classId) {
        0 -> invoke0(p1)
        1 -> invoke1(p1)
        2 -> invoke2(p1)
        3 -> invoke3(p1)
        4 -> invoke4(p1)
        5 -> invoke5(p1)
        6 -> invoke6(p1)
        7 -> invoke7(p1)
        8 -> invoke8(p1)
        9 -> invoke9(p1)
        10 -> invoke10(p1)
        11 -> invoke11(p1)
        12 -> invoke12(p1)
        13 -> invoke13(p1)
        14 -> invoke14(p1)
        15 -> invoke15(p1)
        16 -> invoke16(p1)
        17 -> invoke17(p1)
        18 -> invoke18(p1)
        19 -> invoke19(p1)
        20 -> invoke20(p1)
        21 -> invoke21(p1)
        22 -> invoke22(p1)
        23 -> invoke23(p1)
        24 -> invoke24(p1)
        25 -> invoke25(p1)
        else -> invoke26(p1)
    }

    /**
     * The Throwable is ignored, so the save job in second is removed from pendingSaves whether it
     * finished normally or failed.
     */
    private inline fun invoke0(p1: Any?): Any? {
        val it = p1 as Throwable
        (first as MainViewModel).pendingSaves.remove(second as Job)
        return Unit
    }

    private inline fun invoke1(p1: Any?): Any? {
        val outcome = p1 as ReportProblem
        // Passes the captured target and the chosen problem to the activity model's report and
        // returns whatever report returns.
        return (first as MainActivity).model.report(second as ReportTarget, outcome)
    }

    private inline fun invoke2(p1: Any?): Any? {
        val s = p1 as RequestsState
        // Results fall back to the current list when second is null, and canLoadMore is always
        // cleared. loading is true exactly when first is null, e.g. first null with a fresh list
        // replaces results and keeps loading true.
        return s.copy(
            results = (second as List<RequestTitle>?) ?: s.results,
            canLoadMore = false,
            loading = ((first as List<*>?) == null)
        )
    }

    private inline fun invoke3(p1: Any?): Any? {
        val cur = p1 as List<RequestTitle>
        return cur.map { title ->
            if (title.key == (first as RequestTitle).key && second != null)
                title.copy(votes = second as Int, voted = true) else title
        }
    }

    private inline fun invoke4(p1: Any?): Any? {
        val scope = p1 as DisposableEffectScope
        val ctx = first as Context
        // The safe cast yields null instead of throwing when the service is not a
        // ConnectivityManager, and registration is then skipped.
        val manager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val callback = DeviceNetworkCallback(ctx, second as MutableState<String>)
        // runCatching swallows any exception from registration, so the effect still returns its
        // dispose handle.
        runCatching {
            if (manager != null) {
                manager.registerDefaultNetworkCallback(callback)
            }
        }
        return SunsetPlayerOnDispose(scope, manager, callback)
    }

    private inline fun invoke5(p1: Any?): Any? {
        val scope = p1 as DisposableEffectScope
        val listener = NeonPlayerListener(second as MutableIntState)
        val p = first as ExoPlayer?
        p?.addListener(listener)
        return SunsetPlayerOnDispose(p, 10, listener)
    }

    private inline fun invoke6(p1: Any?): Any? {
        val mins = p1 as Int
        // A value of 0 means off, and n of 1 or more picks SLEEP_MINUTES[n - 1]; e.g. 2 gives
        // SLEEP_MINUTES[1], and an index past the end gives 0.
        val minutes = if (mins == 0) 0 else SLEEP_MINUTES.getOrElse(mins - 1) { 0 }
        (first as (Int) -> Unit).invoke(minutes)
        (second as MutableState<PMode>).value = PMode.NONE
        return Unit
    }

    private inline fun invoke7(p1: Any?): Any? {
        // The navigation flag is set before onSection runs, so the section handler already sees it
        // as true.
        val section = p1 as SunsetSection
        (first as NeonNavMemory).focusContentOnNextScreen = true
        (second as SunsetActions).onSection(section)
        return Unit
    }

    private inline fun invoke8(p1: Any?): Any? {
        val item = p1 as CatalogItem
        // Short-circuits, so AdultContent.isAdult is consulted only while adultLocked is true.
        return (first as SunsetUiState).adultLocked && AdultContent.isAdult(item, second as Set<String>)
    }

    private inline fun invoke9(p1: Any?): Any? {
        // animateScrollToItem suspends, so it is launched in the captured scope and this callback
        // returns at once.
        val index = p1 as Int
        (first as CoroutineScope).launch { (second as LazyListState).animateScrollToItem(index) }
        return Unit
    }

    private inline fun invoke10(p1: Any?): Any? {
        val focus = p1 as FocusState
        // first is a one-element array that holds the previous focus state across calls. The
        // callback in second fires only on a change from unfocused to focused: false then true
        // fires, true then true does not.
        val wasFocused = (first as BooleanArray)
        if (focus.hasFocus && !wasFocused[0]) (second as () -> Unit).invoke()
        // The stored flag is updated after the check so the next call compares against this one.
        wasFocused[0] = focus.hasFocus
        return Unit
    }

    private inline fun invoke11(p1: Any?): Any? {
        val item = p1 as CatalogItem
        val catId = item.categoryId
        // Items whose category is not in first yield null. Otherwise startLabel gets the
        // category's mapped string, or null if the map has no entry, along with the current time.
        return if (catId in first as Set<String>)
            HomeRows.startLabel(
                item,
                (second as Map<String, String>)[catId],
                System.currentTimeMillis()
            )
        else null
    }

    private inline fun invoke12(p1: Any?): Any? {
        val scope = p1 as DisposableEffectScope
        return SunsetPlayerOnDispose(first as TrailerPreviewHost, 11, second as String)
    }

    private inline fun invoke13(p1: Any?): Any? {
        val dir = p1 as FocusDirection?
        // Entering is always allowed; leaving only in the expected direction and when the guard agrees.
        return when {
            dir == FocusDirection.Enter -> FocusRequester.Default
            // Any direction other than Enter is cancelled when first is null, and a null direction
            // is always cancelled.
            first == null || dir != first as FocusDirection -> FocusRequester.Cancel
            // When no guard was captured, a move in the expected direction passes.
            second != null && !(second as () -> Boolean).invoke() -> FocusRequester.Cancel
            else -> FocusRequester.Default
        }
    }

    private inline fun invoke14(p1: Any?): Any? {
        // The backspace glyph drops the last character, with no effect on an empty string. The
        // space glyph appends a space without the length cap. Any other key is appended and the
        // result is cut to 40 characters, so typing on a 40-character text leaves it unchanged.
        val key = p1 as String
        (first as (String) -> Unit).invoke(
            when (key) {
                "⌫" -> (second as String).dropLast(1)
                "␣" -> (second as String) + " "
                else -> ((second as String) + key).take(40)
            }
        )
        return Unit
    }

    private inline fun invoke15(p1: Any?): Any? {
        val config = p1 as SemanticsConfiguration
        // Joins the two captured strings with a period and a space into one content description.
        config.contentDescription = "${first as String}. ${second as String}"
        return Unit
    }

    private inline fun invoke16(p1: Any?): Any? {
        val focused = p1 as Boolean
        val item = second as CatalogItem
        val focus = first as LiveFocus
        // On focus loss the key is cleared only if it still names this item, so another item that
        // already took focus keeps its key.
        if (focused) {
            focus.focusedKey = item.key
        } else if (focus.focusedKey == item.key) {
            focus.focusedKey = null
        }
        return Unit
    }

    private inline fun invoke17(p1: Any?): Any? {
        val posterFocusState = p1 as FocusState
        // Scrolls the poster into view only when focus arrives; bringIntoView suspends, so it runs
        // in a launched coroutine.
        if (posterFocusState.hasFocus) {
            (first as CoroutineScope).launch { (second as BringIntoViewRequester).bringIntoView() }
        }
        return Unit
    }

    private inline fun invoke18(p1: Any?): Any? {
        val key = p1 as String
        (first as SunsetActions).onRequestSearch(
            when (key) {
                "⌫" -> (second as String).dropLast(1)
                "␣" -> (second as String) + " "
                else -> ((second as String) + key).take(40)
            }
        )
        return Unit
    }

    private inline fun invoke19(p1: Any?): Any? {
        val scope = p1 as LazyListScope
        // Emits one fixed 110 by 155 dp card for each request title in first.
        scope.items(first as List<RequestTitle>) { req ->
            (second as MutableIntState).intValue
            ElevatedCard(
                Modifier
                    .size(width = 110.dp, height = 155.dp)
            ) {
            }
        }
        return Unit
    }

    private inline fun invoke20(p1: Any?): Any? {
        val closeDrawer = p1 as Boolean
        val entry = second as NavEntry
        (first as (SunsetSection, Boolean) -> Unit).invoke(entry.section, closeDrawer)
        return Unit
    }

    private inline fun invoke21(p1: Any?): Any? {
        val scope = p1 as LazyListScope
        // The placeholder is added only for an empty list, and the items call below then
        // contributes nothing because its count is 0.
        if ((first as SunsetUiState).visibleItems.isEmpty()) {
            scope.item { PhonePlaceholder() }
        }
        // The key joins the item key with the artwork URL's last path segment, or "noart", so
        // changed artwork gives a new key; e.g. key m1 with a URL ending in /a.jpg gives
        // "m1:a.jpg".
        scope.items(
            count = first.visibleItems.size,
            key = { index ->
                val cur = first.visibleItems[index]
                cur.key + ":" + (cur.artworkUrl?.substringAfterLast('/') ?: "noart")
            }) { index ->
            val actions = (second as SunsetActions)
            // getOrNull emits nothing when the index is past the current list instead of throwing.
            first.visibleItems.getOrNull(index)?.let { item ->
                PhoneLauncherRow(
                    item = item,
                    progress = progressOf(first, item),
                    onOpen = { actions.onOpen(item) },
                    onPlay = { actions.onPlay(item) },
                    onTrailer = { actions.onTrailer(item) },
                    onFavorite = { actions.onFavorite(item) }
                )
            }
        }
        return Unit
    }

    private inline fun invoke22(p1: Any?): Any? {
        // The drawer close is launched and not awaited, so the callback is not held back until the
        // drawer has closed.
        val then = p1 as () -> Unit
        (first as CoroutineScope).launch { (second as DrawerState).close() }
        then.invoke()
        return Unit
    }

    private inline fun invoke23(p1: Any?): Any? {
        val it = p1 as CatalogItem
        // Matches items of the same kind as first whose title contains second, ignoring case.
        return it.kind == (first as CatalogItem).kind &&
            it.title.contains(second as String, ignoreCase = true)
    }

    private inline fun invoke24(p1: Any?): Any? {
        val scope = p1 as DisposableEffectScope
        return SunsetPlayerOnDispose(first as PlaybackCoordinator, 0, second as MutableState<*>)
    }

    private inline fun invoke25(p1: Any?): Any? {
        val it = p1 as Throwable
        (first as HandlerContext).handler.removeCallbacks(second as Runnable)
        return Unit
    }

    private inline fun invoke26(p1: Any?): Any? {
        val it = p1 as Throwable
        (first as MutexImpl).unlock((second as CancellableContinuationWithOwner).owner)
        return Unit
    }
}
