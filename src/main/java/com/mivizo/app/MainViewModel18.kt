package com.mivizo.app

/** Control paterno: el hash del PIN. */
internal suspend fun MainViewModel.PinHashCollector() = settings.pinHash.collect { SettingChangeHandler(it, 7) }
