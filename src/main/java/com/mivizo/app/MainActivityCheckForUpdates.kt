/*
 * Suspends while the activity's updater runs its check on the IO dispatcher.
 */
package com.mivizo.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.checkForUpdates() {
val appUpdater = updater
withContext(Dispatchers.IO) { appUpdater.check() }
    }
