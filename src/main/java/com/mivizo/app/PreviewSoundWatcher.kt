/*
 * Mirrors the preview-sound setting into previewSoundEnabled through the model's setting
 * collector.
 */
package com.mivizo.app

internal suspend fun watchPreviewSound(model: MainViewModel) {
    model.settings.previewSound.collect(model.settingChangeCollector { state, value ->
        state.copy(previewSoundEnabled = value)
    })
}
