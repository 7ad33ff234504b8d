/*
 * Handles an uncaught exception by writing a report, deleting the visibility marker and then
 * handing the exception to the previously installed handler.
 */
package com.mivizo.app

import android.content.Context
import java.io.File

class CrashUncaughtHandler(
    private val context: Context,
    private val previous: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            CrashReporter.write(context, CrashReporter.report(context, thread.name, throwable))
        } catch (_: Throwable) {
        }
        try {
            File(context.filesDir, "sunset_alive").delete()
        } catch (_: Throwable) {
        }
        // Errors in both earlier steps are swallowed, so this call is reached whenever a previous
        // handler exists.
        previous?.uncaughtException(thread, throwable)
    }
}
