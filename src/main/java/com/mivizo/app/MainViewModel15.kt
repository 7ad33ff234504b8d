/*
 * Forwards each menuOpensOnFocus setting value to SettingChangeHandler with slot 5.
 */
package com.mivizo.app

internal suspend fun MainViewModel.MenuOpensOnFocusCollector() = settings.menuOpensOnFocus.collect { SettingChangeHandler(it, 5) }
