package com.mivizo.app

/** Pre-visor en directo automático. */
internal suspend fun MainViewModel.LiveAutoPreviewCollector() = settings.liveAutoPreview.collect { SettingChangeHandler(it, 2) }
