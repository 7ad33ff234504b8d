package com.mivizo.app

/** Aplica el idioma de la configuración. */
internal suspend fun MainViewModel.LanguageCollector() = settings.language.collect { SettingChangeHandler(it, 0) }
