package com.mivizo.app

/** Previsualización en la rejilla de contenido. */
internal suspend fun MainViewModel.GridPreviewCollector() = settings.gridPreview.collect { SettingChangeHandler(it, 6) }
