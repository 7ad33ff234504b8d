/*
 * Runs one of eight single-argument callbacks for the activity, chosen by the id given at
 * construction. Each case casts the argument to the type it expects, so a wrong type throws
 * ClassCastException. The cases set the language, mark notices seen, start panel or preview
 * playback, refresh a live channel's guide, save progress and open a playback report. Ids outside
 * 0 to 6 are treated as a report.
 */
package com.mivizo.app

import androidx.lifecycle.viewModelScope
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.core.PlaybackRequest
import com.mivizo.core.WatchProgress
import com.mivizo.feature.catalog.ReportTarget
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import java.util.TimeZone

internal class MainActivityOnCreate2Lambda1(private val activity: MainActivity, private val classId: Int) : Function1<Any?, Any?> {
override fun invoke(arg: Any?): Any? = when(classId) {
    0 -> {
        val language = arg as String
// Any value other than "en" selects Spanish.
activity.model.setLanguage(if (language == "en") "en" else "es")
activity.boot.edit().putBoolean("language_asked", true).apply()
activity.askLanguage = false
Unit
}
    1 -> {
        val notice = arg as Notice
        val now = System.currentTimeMillis()
        // Daily notices remember the local day number on which they were seen.
        val day = Math.floorDiv(now / 1000 + TimeZone.getDefault().getOffset(now) / 1000, 86400L)
activity.boot.edit()
    .putString("notice_seen_" + notice.id, if (notice.daily) day.toString() else "visto")
    .apply()
activity.noticeTick++
}
    2 -> {
        val item = arg as CatalogItem
activity.model.play(item, asPanel=true)
Unit
}
    3 -> {
        val item = arg as CatalogItem
activity.model.play(item, preview=true)
Unit
}
    4 -> {
        val item = arg as CatalogItem
val vm = activity.model
if (item.kind == ContentKind.LIVE) {
    val state = vm.mutableState.value
    val account = state.account
    if (account != null) {
        val key = item.key
        val now = System.currentTimeMillis()
        val cache = state.epgByKey[key]
        // A guide counts as fresh for 900,000 ms (15 minutes) after its last fetch, and no fetch
        // time means stale; a fresh but empty guide is not reloaded.
        val fresh = vm.epgFetchedAt[key]?.let { now - it < 900_000 } ?: false
        val nowSeconds = now / 1000
        val containsNow = cache?.any {
            val start = it.startSeconds
            val end = it.endSeconds
            // A programme covers the current time when both bounds exist and start <= now < end,
            // in seconds.
            start != null && end != null && start <= nowSeconds && nowSeconds < end
        } ?: false
        // Reload when the guide is stale or no longer covers the current time.
        if (!fresh || (cache != null && !containsNow && cache.isNotEmpty())) {
            // Only one fetch per key runs at a time. The job starts lazily, so it is registered in
            // epgInFlight before fetchEpg begins.
            if (!vm.epgInFlight.containsKey(key)) {
                val generation = vm.generation
                val job = vm.viewModelScope.launch(start=CoroutineStart.LAZY) {
                    vm.fetchEpg(account, item, generation, key)
                }
                vm.epgInFlight[key] = job
                job.start()
            }
        }
    }
}
Unit
}
    5 -> {
        val progress = arg as WatchProgress
activity.model.saveProgress(progress, false)
Unit
}
    6 -> {
        val progress2 = arg as WatchProgress
activity.model.saveProgress(progress2, false)
Unit
}
    else -> {
        val request = arg as PlaybackRequest
        // Key, title and kind come from the request; case 14 in MainActivityLambda6 resets
        // playerReport to null.
        val target = ReportTarget(request.key, request.title, request.kind)
        activity.playerReport = target
Unit
}
}
}
