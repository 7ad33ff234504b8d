package com.mivizo.app

/** Sinopsis en español. */
internal suspend fun MainViewModel.SpanishSynopsisCollector() = settings.spanishSynopsis.collect { SettingChangeHandler(it, 3) }
