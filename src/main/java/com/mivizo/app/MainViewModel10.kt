package com.mivizo.app

/** Mostrar/ocultar marcadores. */
internal suspend fun MainViewModel.HideScoresCollector() = settings.hideScores.collect { SettingChangeHandler(it, 1) }
