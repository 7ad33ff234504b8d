package com.mivizo.app

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import java.io.File

/**
 * Clase raíz, registrada como aplicación de Hilt. Al crearse instala el registro local de
 * excepciones. Si la sesión anterior quedó abierta sin reporte, deja un reporte no fatal con
 * sus migas.
 *
 * También es el [ImageLoaderFactory] de Coil. Da un solo ImageLoader para toda la app:
 * - crossfade de 180 ms salvo en TV;
 * - sin respetar las cabeceras de caché HTTP;
 * - con caché en disco.
 */
@dagger.hilt.android.HiltAndroidApp(Application::class)
class SunsetApplication() : Hilt_SunsetApplication(), ImageLoaderFactory {

    /**
     * Coil asks this factory for its single loader. On TV the crossfade is 0, so images appear
     * without animation.
     */
    override fun newImageLoader(): ImageLoader {
        val um = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        val isTv = um.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        return ImageLoader.Builder(this)
            .crossfade(if (isTv) 0 else 180)
            .respectCacheHeaders(false)
            .diskCache {
                // The cap is 512L * 1024 * 1024 = 536,870,912 bytes, stored under
                // cacheDir/sunset_images.
                DiskCache.Builder()
                    .directory(cacheDir.resolve("sunset_images"))
                    .maxSizeBytes(512L * 1024 * 1024)
                    .build()
            }.build()
    }

    override fun onCreate() {
        super.onCreate()
        // Library manifests are not merged here, so WorkManager's own initializer does not run.
        initWorkManager(this)
        // The flag keeps a second onCreate in the same process from wrapping the handler around
        // itself.
        if (!CrashReporter.installed) {
            CrashReporter.installed = true
            val appContext = applicationContext
            CrashReporter.filesDir = appContext.filesDir
            // The earlier handler is kept so a crash still reaches it after the local report is
            // written.
            val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, error ->
                runCatching {
                    // runCatching keeps a failing write from skipping the earlier handler.
                    CrashReporter.write(appContext, CrashReporter.report(appContext, thread.name, error))
                }
                // The crash is reported, so the next start must not report this session again.
                runCatching { File(appContext.filesDir, "sunset_alive").delete() }
                previousHandler?.uncaughtException(thread, error)
            }
            // Si el marcador de vida sigue ahí, la sesión anterior terminó sin reporte.
            val aliveFile = File(appContext.filesDir, "sunset_alive")
            if (aliveFile.exists()) {
                val crumbsText = runCatching {
                    File(appContext.filesDir, "sunset_crumbs.txt").readText()
                }.getOrDefault("")
                val openedAt = runCatching { aliveFile.readText() }.getOrDefault("")
                // The marker is removed before reporting, so the same session is reported at most
                // once even if writing fails.
                runCatching { aliveFile.delete() }
                // Only the last 3000 characters of the crumbs are kept.
                val cut = SessionCut(
                    "la sesión anterior se cerró en primer plano sin reporte · abierta desde " +
                        openedAt + "\n" + crumbsText.takeLast(3000)
                )
                runCatching {
                    val report = CrashReporter.report(appContext, "anterior", cut)
                    // This report is written as not fatal.
                    report.addProperty("fatal", false)
                    CrashReporter.write(appContext, report)
                }
            }
        }
    }
}
