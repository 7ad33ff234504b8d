package com.mivizo.app

import android.content.Context
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.File

/** Envía la cola de reportes de problemas ([ProblemReporter.flushOnce]) fuera de la app visible. */
class ReportWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        ProblemReporter.flushOnce(applicationContext)
        // What is left failed on the network or with a 5xx: WorkManager retries it later.
        val left = File(applicationContext.filesDir, "reports").list { _, name -> name.endsWith(".json") }
        return if (left.isNullOrEmpty()) Result.success() else Result.retry()
    }

    companion object {
        /** Guarda [json] en la cola y programa el envío. */
        fun enqueueRunnable(context: Context, json: String) = Runnable { ProblemReporter.send(context, json) }

        fun enqueue(context: Context) {
            WorkManager.getInstance(context).enqueueUniqueWork(
                "sunset-reports",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                OneTimeWorkRequestBuilder<ReportWorker>().build(),
            )
        }
    }
}

/**
 * WorkManager con la configuración por defecto. Sin manifiesto combinado no hay inicializador de
 * androidx.startup, así que la app lo llama al arrancar (SunsetApplication.onCreate).
 */
fun initWorkManager(context: Context) {
    if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().build())
}
