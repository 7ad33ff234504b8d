package com.mivizo.app

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.WindowManager
import com.mivizo.app.noche.R
import com.mivizo.core.PlaybackRequest
import com.mivizo.feature.catalog.MemoryPressure
import com.mivizo.feature.catalog.ReportProblem
import com.mivizo.feature.catalog.ReportTarget

// The activity's callbacks that MainActivityContent calls; their bodies are MainActivityLambda6's and
// MainActivityOnCreate2Lambda1's ids.

/** The intro ended (or was skipped): welcome on TV the first time. */
internal fun MainActivity.onIntroDone() { MainActivityLambda6(this, 4)() }

/** The welcome was seen; it does not come back. */
internal fun MainActivity.onWelcome() { MainActivityLambda6(this, 9)() }

/** The PIN offer was answered; it is not offered again. */
internal fun MainActivity.onPinDismiss() { MainActivityLambda6(this, 8)() }

/** The PIN offer was accepted: the PIN is set as from the settings. */
internal fun MainActivity.onPinAccept() = model.changePin()

/** The update screen was left without updating: asked again later. */
internal fun MainActivity.onUpdateDone() = updater.snooze()

/** The TV shell's exit: progress saved, playback stopped, the app closed. */
internal fun MainActivity.onExitTv() { MainActivityLambda6(this, 6)() }

/** The TV player was closed. */
internal fun MainActivity.onCloseTvPlayer() { MainActivityLambda6(this, 11)() }

internal fun MainActivity.onTrailerClose() { MainActivityLambda6(this, 15)() }

internal fun MainActivity.onPip() { MainActivityLambda6(this, 10)() }

/** Next episode from its start; without one the player closes back to the detail. */
internal fun MainActivity.onNext() { MainActivityLambda6(this, 13)() }

/** The player was closed: hidden, and the account's data refreshed. */
internal fun MainActivity.onClosePlayer() { MainActivityLambda6(this, 11)() }

/** Back to the start of what plays. */
internal fun MainActivity.onRewind() { model.coordinator.panels.value.firstOrNull()?.player?.seekTo(0L) }

/** The player asks to report a problem with what it plays. */
internal fun MainActivity.onPlayerReport(request: PlaybackRequest) { MainActivityOnCreate2Lambda1(this, 7)(request) }

internal fun MainActivity.onReportClose() { MainActivityLambda6(this, 14)() }

/** Sends the report of the problem with this code; false when the same report went out within the hour. */
internal fun MainActivity.onReport(target: ReportTarget, code: String): Boolean =
    ReportProblem.entries.firstOrNull { it.code == code }?.let { model.report(target, it) } ?: false

/** The screen stays on while something plays. */
internal fun MainActivity.onPlayingChanged(playing: Boolean) {
    if (playing) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

/** The isTv() answer as the fragments read it. */
internal val MainActivity.isTv: Boolean get() = isTv()

/** Opens a trailer: a video id plays in the trailer viewer, any other https address in an outside viewer. */
internal fun MainActivity.openTrailer(url: String) {
    val activity = this
    // The id is the "v" query parameter, or else the last path segment. It must be exactly 11
    // letters, digits, '_' or '-' (e.g. "abcDEF_12-x"). Parse errors fall back to null.
    val videoId = try {
        val uri = Uri.parse(url)
        val candidate = uri.getQueryParameter("v") ?: uri.lastPathSegment
        if (candidate != null && Regex("[A-Za-z0-9_-]{11}").matches(candidate)) candidate else null
    } catch (e: Exception) {
        null
    }
    if (videoId != null) {
        val memory = runCatching {
            val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val info = ActivityManager.MemoryInfo()
            manager.getMemoryInfo(info)
            Triple(info.lowMemory, info.availMem, info.totalMem)
        }.getOrNull()
        // Con menos de 200 MiB libres no se abre el reproductor del tráiler.
        if (memory != null && (memory.first || memory.second < 209715200L)) {
            activity.model.fail(R.string.error_trailer_memory)
            return
        }
        // Equipos con menos de 2500 MiB de RAM total: se sube la presión de memoria.
        if (memory != null && memory.third < 2621440000L) {
            MemoryPressure.level = 15
            MemoryPressure.count = MemoryPressure.count + 1
        }
    }
    // Progress is saved before playback stops. Both run for every url that reaches this point,
    // including ones that then fail the https check.
    activity.model.saveCurrentProgress()
    activity.model.stopPlayback()
    if (videoId != null) {
        activity.trailerId = videoId
    } else {
        try {
            val uri = Uri.parse(url)
            // Only https urls go to an external viewer. A failed startActivity, such as no
            // handler, is caught and reported as the same error.
            if (uri.scheme != "https") {
                activity.model.fail(R.string.error_trailer)
            } else {
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        } catch (e: Exception) {
            activity.model.fail(R.string.error_trailer)
        }
    }
}
