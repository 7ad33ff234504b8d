package com.mivizo.app

import android.os.SystemClock

/**
 * Bitácora de hitos del arranque en frío. Cada hito se mide en ms desde que nació el proceso,
 * sobre la misma base monotónica que `SystemClock.elapsedRealtime`. Cada hito se vuelca al
 * breadcrumb de los reportes (`CrashReporter`) como una línea `arranque: NOMBRE a los N ms`.
 *
 * Concurrency: las marcas pueden llegar desde varios hilos a la vez. El candado sobre `marks`
 * hace atómicos la comprobación de duplicados y el anotado.
 */
object StartupClock {
    /** Instante (`elapsedRealtime`) en que nació el proceso. */
    val bornMs: Long = android.os.Process.getStartElapsedRealtime()

    /** (nombre del hito, ms desde el nacimiento del proceso) en el orden en que se anotaron. */
    val marks = ArrayList<Pair<String, Long>>()

    /**
     * Anota un hito. Seguro de llamar desde cualquier hilo. Guarda como mucho 40 hitos.
     * Idempotente: una segunda marca con el mismo nombre se ignora.
     */
    fun mark(name: String) {
        // The time is read before taking the lock, so waiting on another thread never inflates the
        // recorded offset.
        val ms = SystemClock.elapsedRealtime() - bornMs
        synchronized(marks) {
            // The cap and the duplicate check share the lock, so two threads cannot both pass
            // them. Past 40 marks, or on a repeated name, nothing is recorded or logged.
            if (marks.size >= 40) return
            if (marks.any { it.first == name }) return
            marks.add(name to ms)
        }
        // This runs outside the lock and is reached only when a mark was added.
        CrashReporter.breadcrumb("arranque: $name a los $ms ms")
    }
}
