/*
 * Runs one of sixteen parameterless actions on the activity, picked by the integer given at
 * construction. The first three cases return values: the boot preferences, whether the intro must
 * play, and a new updater. The rest read or change activity and view-model state directly and
 * return Unit. They cover live entry, intro and dialog dismissal, exit, picture-in-picture and
 * player controls. Any id outside 0 to 14 falls to the last branch, which clears the trailer id.
 */
package com.mivizo.app

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.mivizo.core.ContentKind
import com.mivizo.feature.catalog.SunsetSection
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class MainActivityLambda6(private val activity: MainActivity, private val classId: Int) : Function0<Any?> {
override fun invoke(): Any? = when(classId) {
    0 -> {
activity.getSharedPreferences("sunset_boot", Context.MODE_PRIVATE)
}
    1 -> {
// True when the stored intro version differs from 115, so a missing key (read as 0) also asks for
// the intro.
activity.boot.getInt("intro_version", 0) != 115
}
    2 -> {
AppUpdater(activity)
}
    3 -> {
// On TV the live player opens directly; elsewhere the live section is shown.
if (activity.isTv) {
    val model = activity.model
    // The setup is skipped only when the player is already shown in multiview mode; if either flag
    // is false it runs.
    if (!model.mutablePlayer.value || !model.mutableState.value.multiviewMode) {
        model.posterLoader.clear(dropCache=false)
        model.homePreview.clear(stopIfStarted=true)
        model.playEpoch++
        model.detailsJob?.cancel(cause=null)
        val coordinator = model.coordinator
        // Any non-live panel means other content is playing, so progress is saved before every
        // panel is stopped.
        if (coordinator.panels.value.any { it.request.kind != ContentKind.LIVE }) {
            model.saveCurrentProgress()
            coordinator.stopAll()
        }
        coordinator.setPreviewMode(false)
        // Restore the panel limits once at most one panel is left.
        if (model.capacityReduced && coordinator.panels.value.size <= 1) {
            val current = model.mutableState.value
            // Demo sessions get a fixed limit of 4; otherwise the account decides, and no account
            // gives a null limit.
            val limit: Int? = if (current.isDemo) {
                4
            } else {
                current.account?.let { MainViewModel.accountLimit(it) }
            }
            coordinator.setLimits(limit, model.deviceLimit)
            model.capacityReduced = false
        }
        model.mutableState.update {
            it.copy(
                selectedDetails = null,
                multiviewMode = true,
            )
        }
        model.mutablePlayer.value = true
    }
} else {
    activity.model.section(SunsetSection.LIVE)
}
Unit
}
    4 -> {
Prefs.introPlayed = true
activity.showIntro = false
if (activity.fullIntro) {
    // Version 115 is stored only after a full intro, which is what stops case 1 from asking again.
    activity.boot.edit().putInt("intro_version", 115).apply()
}
// The welcome screen is shown only on TV and only until case 9 stores welcome_seen.
activity.showWelcome = activity.isTv && !activity.boot.getBoolean("welcome_seen", false)
Unit
}
    5 -> {
        activity.finish()
Unit
}
    6 -> {
activity.model.saveCurrentProgress()
activity.model.stopPlayback()
activity.finish()
Unit
}
    7 -> {
activity.model.saveCurrentProgress()
activity.model.stopPlayback()
Unit
}
    8 -> {
        activity.showPinOffer = false
activity.boot.edit().putBoolean("pin_offered", true).apply()
Unit
}
    9 -> {
        activity.showWelcome = false
activity.boot.edit().putBoolean("welcome_seen", true).apply()
Unit
}
    10 -> {
activity.enterPip()
Unit
}
    11 -> {
// Player closed: hide it and refresh the account's data.
val model2 = activity.model
model2.playEpoch++
model2.mutablePlayer.value = false
val childAccount = model2.mutableState.value.account
// Without an account the catalogue is refiltered at once; with one, continue-watching is refreshed
// in a coroutine on the view-model scope.
if (childAccount == null) {
    model2.filter()
} else {
    model2.viewModelScope.launch { model2.refreshContinueWatching(childAccount) }
}
activity.model.reopenDetailAfterPlayback()
Unit
}
    12 -> {
        activity.playerLandscape = !activity.playerLandscape
Unit
}
    13 -> {
// Plays the next episode from 0 ms if there is one; otherwise it stops playback and reopens the
// details page.
val next2 = activity.model.state.value.nextEpisode
if (next2 != null) {
    activity.model.play(item=next2.item, startMs=0L)
} else {
    activity.model.saveCurrentProgress()
    activity.model.stopPlayback()
    activity.model.reopenDetailAfterPlayback()
}
Unit
}
    14 -> {
        activity.playerReport = null
Unit
}
    else -> {
activity.trailerId = null
Unit
}
}
}
