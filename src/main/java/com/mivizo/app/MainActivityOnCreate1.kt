/*
 * Handles back presses in one of two modes, chosen by the constructor. The activity mode closes
 * the topmost layer first. It checks, in order, the PIN prompt, the panel picker, the details
 * page, the visible player, a non-blank query and a non-home section. Only on the home section
 * with a blank query does it save progress, stop playback and finish. The other mode forwards the
 * press to a supplied lambda and passes the callback itself.
 */
package com.mivizo.app

import androidx.activity.OnBackPressedCallback
import com.mivizo.feature.catalog.SunsetSection

internal class MainActivityOnCreate1 : OnBackPressedCallback {
    private val classId: Int

    private val target: Any

    constructor(activity: MainActivity) : super(true) {
        this.classId = 0
        this.target = activity
    }

    constructor(enabled: Boolean, onBack: (OnBackPressedCallback) -> Unit) : super(enabled) {
        this.classId = 1
        this.target = onBack
    }

    override fun handleOnBackPressed() {
        val it = this.target
        when (this.classId) {
            0 -> {
val activity = it as MainActivity
if (activity.model.state.value.pinMode != null) {
    activity.model.dismissPin()
} else if (activity.model.state.value.showPanelPicker) {
    activity.model.dismissPanelPicker()
} else if (activity.model.state.value.selectedDetails != null) {
    activity.model.dismissDetails()
} else if (activity.model.playerVisible.value) {
    activity.model.saveCurrentProgress()
    activity.model.stopPlayback()
    // Only non-TV devices return to the details page after the player closes.
    if (!activity.isTv) {
        activity.model.reopenDetailAfterPlayback()
    }
} else if (activity.model.state.value.query.isBlank()) {
    if (activity.model.state.value.section != SunsetSection.HOME) {
        activity.model.section(SunsetSection.HOME)
    } else {
        activity.model.saveCurrentProgress()
        activity.model.stopPlayback()
        activity.finish()
    }
} else {
    // A non-blank query is cleared before any change of section is considered.
    activity.model.query("")
}
            }
            else -> (it as (OnBackPressedCallback) -> Unit).invoke(this)
        }
    }
}
