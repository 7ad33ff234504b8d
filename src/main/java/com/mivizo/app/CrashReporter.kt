/*
 * Collects reports of crashes and non-fatal exceptions as JSON files in the app's crashes folder
 * and posts them to a remote endpoint. report builds one JSON object with device, memory and
 * install details, the redacted stack and the breadcrumb trail. write stores that object, and
 * sendPending later reads, trims and uploads the stored files. breadcrumb and foreground keep a
 * bounded in-memory trail, which is mirrored to disk once install has set filesDir. Text taken
 * from the exception, its stack and the breadcrumbs passes through redact, which masks registered
 * secrets and values that look like credentials.
 */
package com.mivizo.app

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.SystemClock
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File
import java.io.FileFilter
import java.io.PrintWriter
import java.io.StringWriter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * All state and behaviour live in the companion object, so callers use the class name and never
 * create an instance.
 */
abstract class CrashReporter {

    companion object {
        @Volatile internal var installed = false
        /**
         * Stays null until install runs; until then, breadcrumbs are kept in memory and are not
         * written to disk.
         */
        @Volatile internal var filesDir: File? = null

        /** Últimos pasos con hora; se adjuntan a cada informe y se guardan también en disco. */
        internal val crumbs = ArrayDeque<String>()
        /**
         * Trail length cap: adding a 41st crumb evicts the oldest.
         */
        private const val CRUMBS_KEPT = 40
        /**
         * One daemon thread performs the crumb-file writes, so breadcrumb callers do not wait on
         * disk I/O and the thread does not keep the process alive.
         */
        private val crumbWriter: ExecutorService = Executors.newSingleThreadExecutor { r ->
            Thread(r, "sunset-crumbs").apply { isDaemon = true }
        }

        /**
         * Appends a timestamped entry, trims the trail to CRUMBS_KEPT and snapshots the whole
         * trail inside the lock, so the disk write outside the lock works on a copy. For example,
         * with 40 entries, adding one removes the oldest and the file is rewritten with 40 lines.
         */
        fun breadcrumb(event: String) {
            val text = synchronized(crumbs) {
                crumbs.addLast("${clock()} $event")
                while (crumbs.size > CRUMBS_KEPT) crumbs.removeFirst()
                crumbs.joinToString("\n")
            }
            val dir = filesDir ?: return
            crumbWriter.execute {
                // Each call overwrites the file with the full trail; write failures are swallowed.
                runCatching { File(dir, "sunset_crumbs.txt").writeText(text) }
            }
        }

        /**
         * A new formatter is created on every call because SimpleDateFormat is not thread-safe,
         * and this is reached from several threads.
         */
        private fun clock(): String =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

        /** Informes no fatales ya escritos, por clase de excepción. */
        private val nonFatalCount = HashMap<String, Int>()

        /**
         * flushing marks a pass in progress; flushAgain records a request that arrived during that
         * pass.
         */
        private val flushing = AtomicBoolean(false)
        private val flushAgain = AtomicBoolean(false)
        private const val LANDING = "https://crash-reports.example"
        private const val MAX_KEPT = 10
        private const val MAX_SEND_AT_ONCE = 10

        /**
         * Una pasada de envío: recorta los informes guardados y manda los que quedan.
         * Cada informe entregado (o rechazado sin arreglo posible) se borra.
         */
        private fun flushOnce(context: Context) {
            // Files are ordered oldest first by modification time, so dropLast keeps the newest
            // MAX_KEPT and takeLast sends the newest. For example, with 13 files the 3 oldest are
            // deleted. A missing folder makes listFiles return null, and the pass ends here.
            val files = File(context.filesDir, "crashes").listFiles(FileFilter { f -> f.name.endsWith(".json") })
                ?.sortedBy { it.lastModified() } ?: return
            // Nunca más de MAX_KEPT informes guardados (los más viejos caen).
            files.dropLast(MAX_KEPT).forEach { it.delete() }
            // With a blank endpoint, the pass only trims.
            if (LANDING.isBlank()) return
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build()
            // files still lists the entries deleted above, but because MAX_SEND_AT_ONCE equals
            // MAX_KEPT, the newest slice contains only the files that were kept.
            for (f in files.takeLast(MAX_SEND_AT_ONCE)) {
                // Any exception (a read error, a network failure or a timeout) becomes false,
                // which leaves the file for a later pass.
                val sent = runCatching {
                    // The stored report is redacted again at send time, so secrets registered
                    // after it was written are masked as well.
                    val body = redactJson(f.readText())
                        .toRequestBody("application/json; charset=utf-8".toMediaType())
                    val req = Request.Builder().url("$LANDING/api/crash").post(body).build()
                    httpClient.newCall(req).execute().use {
                        // 400 y 413 tampoco se arreglan reintentando: se descartan.
                        it.isSuccessful || it.code == 400 || it.code == 413
                    }
                }.getOrDefault(false)
                if (sent) f.delete()
            }
        }

        /**
         * Kept longest first, so a secret that contains a shorter one is replaced whole before the
         * shorter one can split it.
         */
        @Volatile private var secrets: List<String> = emptyList()

        fun registerSecrets(values: List<String>) {
            // Merges the new values with earlier registrations, drops empty strings and
            // duplicates, then re-sorts; a new list is assigned, so a redact already running keeps
            // iterating its old list.
            secrets = (secrets + values.filter { it.isNotEmpty() }).distinct().sortedByDescending { it.length }
        }

        /**
         * Masks the value of a username, password, user or pass parameter up to the next &,
         * whitespace, quote or angle bracket.
         */
        private val QUERY_SECRETS = Regex("""(?i)\b(username|password|user|pass)=[^&\s"'<>]*""")
        /**
         * Matches absolute URLs that have two path segments after a live, movie, series, timeshift
         * or streaming segment; group 1 keeps the scheme, host and any earlier path.
         */
        private val XTREAM_PATH = Regex("""(?i)(https?://[^/\s]+(?:/[^/\s]+)*?/)(live|movie|series|timeshift|streaming)/[^/\s]+/[^/\s]+""")
        /**
         * The same pattern for relative paths that follow the start of the text, whitespace, a
         * quote, a parenthesis, = or a comma.
         */
        private val XTREAM_RELATIVE = Regex("""(?i)(^|[\s"'(=,])(/(?:live|movie|series|timeshift|streaming)/)[^/\s]+/[^/\s]+""")
        /**
         * Matches a URL's user-info part up to and including the @.
         */
        private val USERINFO = Regex("""://[^/\s@]+@""")

        /** Enmascara los secretos registrados y lo que parece credencial. */
        fun redact(text: String): String {
            var out = text
            for (s in secrets) if (s.isNotEmpty()) out = out.replace(s, "***")
            // For example, user=x&pass=y becomes user=***&pass=***.
            out = QUERY_SECRETS.replace(out) { "${it.groupValues[1]}=***" }
            out = XTREAM_PATH.replace(out) { "${it.groupValues[1]}${it.groupValues[2]}/***/***" }
            out = XTREAM_RELATIVE.replace(out) { "${it.groupValues[1]}${it.groupValues[2]}***/***" }
            return USERINFO.replace(out) { "://***@" }
        }

        /** Redacta los textos del árbol JSON; el resto de valores pasa idéntico. */
        fun redactElement(el: JsonElement): JsonElement = when {
            // Objects and arrays are rebuilt rather than edited; numbers, booleans and nulls fall
            // through to the else branch unchanged.
            el is JsonObject -> JsonObject().also { o -> el.entrySet().forEach { (k, v) -> o.add(k, redactElement(v)) } }
            el is JsonArray -> JsonArray().also { a -> el.forEach { a.add(redactElement(it)) } }
            el is JsonPrimitive && el.asJsonPrimitive.isString -> JsonPrimitive(redact(el.asString))
            else -> el
        }

        /** El informe con sus textos depurados; si no es un objeto JSON, el texto crudo redactado. */
        fun redactJson(body: String): String = try {
            // A parse failure, or a body that is not an object (a bare array, for instance), is
            // redacted as plain text.
            val el = JsonParser.parseString(body)
            if (el is JsonObject) redactElement(el).toString() else redact(body)
        } catch (_: Exception) { redact(body) }

        /**
         * Returns an 8-character random id stored in shared preferences; once it is stored, later
         * calls return the same value, so reports from one install share it.
         */
        internal fun installId(context: Context): String {
            val prefs = context.getSharedPreferences("sunset_crash", Context.MODE_PRIVATE)
            prefs.getString("install", null)?.let { return it }
            val id = UUID.randomUUID().toString().substring(0, 8)
            prefs.edit().putString("install", id).apply()
            return id
        }

        /** Instala el capturador de excepciones no atrapadas; idempotente. */
        fun install(context: Context) {
            // A repeat call returns here, so the handler is not chained onto itself.
            if (installed) return
            installed = true
            filesDir = context.applicationContext.filesDir
            // The earlier handler is kept so that CrashUncaughtHandler can pass the exception on
            // after writing the report.
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(
                CrashUncaughtHandler(context.applicationContext, previous)
            )
        }

        /** Guarda un informe no fatal (como mucho [limit] por clase) y lanza un envío en segundo plano. */
        fun recordNonFatal(context: Context, e: RuntimeException, limit: Int) {
            // Counts reports per exception class name. A class that has reached limit returns
            // before any file or thread is created; for example, with limit 3, the fourth
            // IllegalStateException is ignored.
            synchronized(nonFatalCount) {
                val count = nonFatalCount[e.javaClass.name] ?: 0
                if (count >= limit) return
                nonFatalCount[e.javaClass.name] = count + 1
            }
            val app = context.applicationContext
            // Failures while building or writing the report are swallowed, and the send still
            // starts.
            runCatching {
                write(
                    app,
                    report(app, Thread.currentThread().name, e).apply { addProperty("fatal", false) }
                )
            }
            val ctx = app.applicationContext
            // Sending runs on its own daemon thread because flushOnce makes blocking network
            // calls.
            Thread({ sendPending(ctx) }, "sunset-crash-flush").apply { isDaemon = true }.start()
        }

        /** Envía los informes guardados, en el hilo que llama. */
        fun sendPending(ctx: Context) {
            // Un solo envío a la vez; si llega otro mientras tanto, se repite la pasada.
            if (!flushing.compareAndSet(false, true)) {
                // Another pass is running, so this only asks that pass to loop once more and
                // returns without sending.
                flushAgain.set(true)
            } else {
                try {
                    // The loop repeats while a request arrived mid-pass, so files written during a
                    // send are picked up.
                    do {
                        flushOnce(ctx)
                    } while (flushAgain.getAndSet(false))
                } finally {
                    // Cleared in finally so that an exception in flushOnce does not block every
                    // later send.
                    flushing.set(false)
                }
            }
        }

        /**
         * The package and memory details are optional: if either lookup throws, those fields are
         * left out and the report is still returned.
         */
        fun report(context: Context, thread: String, e: Throwable): JsonObject {
            val report = JsonObject()
            report.addProperty("version", "1.0.1-noche")
            report.addProperty("versionCode", 115)
            report.addProperty("device", "${Build.MANUFACTURER} ${Build.MODEL}")
            report.addProperty("android", "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})")
            // True when the UI mode type bits indicate a television.
            report.addProperty(
                "tv",
                (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
                    Configuration.UI_MODE_TYPE_TELEVISION
            )
            report.addProperty("install", installId(context))
            report.addProperty("thread", thread)
            report.addProperty("exception", redact("${e.javaClass.name}: ${e.message ?: ""}"))
            val writer = StringWriter()
            e.printStackTrace(PrintWriter(writer))
            var stack = redact(writer.toString())
            // Caps the redacted stack at 12000 characters and appends a marker when it is cut.
            if (stack.length > 12000) stack = stack.substring(0, 12000) + "\n\u2026 (recortado)"
            report.addProperty("stack", stack)
            // Seconds since boot, from elapsedRealtime.
            report.addProperty("uptimeSec", SystemClock.elapsedRealtime() / 1000)
            report.addProperty("deviceTime", clock())
            report.addProperty("locale", Locale.getDefault().toLanguageTag())
            runCatching {
                val info = context.packageManager.getPackageInfo(context.packageName, 0)
                val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                report.addProperty("installedAt", format.format(Date(info.firstInstallTime)))
                report.addProperty("updatedAt", format.format(Date(info.lastUpdateTime)))
            }
            runCatching {
                val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val info = ActivityManager.MemoryInfo()
                manager.getMemoryInfo(info)
                // Converts bytes to MiB by integer division, so 3221225472 becomes 3072.
                report.addProperty("memAvailMb", info.availMem / 1048576)
                report.addProperty("memTotalMb", info.totalMem / 1048576)
                report.addProperty("lowMemory", info.lowMemory)
            }
            val trail = JsonArray()
            // The copy is made under the crumbs lock because breadcrumb may append from another
            // thread.
            synchronized(crumbs) {
                for (c in crumbs) trail.add(redact(c))
            }
            report.add("breadcrumbs", trail)
            return report
        }

        fun write(context: Context, report: JsonObject) {
            // Creates the folder on first use; the file is named with the current milliseconds,
            // while flushOnce selects by the .json suffix and orders by modification time.
            val dir = File(context.filesDir, "crashes").apply { mkdirs() }
            File(dir, "${System.currentTimeMillis()}.json").writeText(report.toString())
        }

        /** Marca (o quita) la app como visible y lo apunta en los pasos. */
        fun foreground(activity: Activity, visible: Boolean) {
            val ctx = activity.applicationContext
            try {
                // The sunset_alive file exists while the app is marked visible, and
                // CrashUncaughtHandler also deletes it; file errors are ignored so that a
                // visibility change never throws.
                val alive = File(ctx.filesDir, "sunset_alive")
                if (visible) alive.writeText(clock()) else alive.delete()
            } catch (_: Throwable) {}
            breadcrumb(if (visible) "en pantalla" else "fuera de pantalla")
        }
    }
}

/** Vacía el buzón de caídas al arrancar (ver [CrashReporter.sendPending]). */
internal fun flushCrashes(context: Context) = CrashReporter.sendPending(context)
