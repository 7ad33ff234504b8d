package com.mivizo.app

/** Texto grande (accesibilidad). */
internal suspend fun MainViewModel.LargeTextCollector() = settings.largeText.collect { SettingChangeHandler(it, 4) }
