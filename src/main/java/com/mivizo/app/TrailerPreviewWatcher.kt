/*
 * Mirrors the trailer-previews setting into trailerPreviewsEnabled through the model's setting
 * collector.
 */
package com.mivizo.app

internal suspend fun watchTrailerPreviews(model: MainViewModel) {
    model.settings.trailerPreviews.collect(model.settingChangeCollector { state, value ->
        state.copy(trailerPreviewsEnabled = value)
    })
}
