/*
 * Reads the device's total memory in bytes and its low-RAM flag from ActivityManager, returned as
 * one pair.
 */
package com.mivizo.feature.catalog

import android.app.ActivityManager
import android.app.Application
import android.content.Context

/** What the device declares about its memory. */
object DeviceMemory {
    fun read(app: Application): Pair<Long, Boolean>? = try {
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo().also(am::getMemoryInfo)
        mi.totalMem to am.isLowRamDevice
    } catch (e: Exception) {
        // Any exception, such as a failed service lookup or cast, gives null instead of a partial
        // pair.
        null
    }
}
