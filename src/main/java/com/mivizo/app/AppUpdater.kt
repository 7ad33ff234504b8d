/*
 * Checks a remote JSON manifest for a newer build of this app, then downloads, verifies and hands
 * the APK to the system installer, publishing each step through a StateFlow for the UI. The flow
 * is check, which may publish Available, then download, which publishes Downloading, Ready or
 * Failed, then install, which opens the installer or the permission settings; snooze persistently
 * hides an optional offer. check, download and install all read or replace the single state value,
 * and download needs an Available state that check produced. A generation counter guarded by lock
 * stops a download from overwriting a state that snooze or install has since replaced.
 */
package com.mivizo.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.mivizo.app.noche.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.ByteString.Companion.decodeBase64

/**
 * Actualizador in-app, comparando siempre [UpdateInfo.versionCode] como entero:
 *
 *  - [check] lee el manifest remoto; si hay clave embebida, sólo lo acepta con
 *    firma ECDSA válida y recién entonces parsea version/url/sha256/size. Si hay
 *    una versión con `versionCode` mayor que la instalada, la expone en [state].
 *    Si además la instalada es menor que el `minVersionCode` del manifest, la
 *    actualización es obligatoria. Los diferimientos optativos ([snooze]) son
 *    persistentes (24h).
 *
 *  - [download] baja el APK al cache e [install] abre el instalador del sistema.
 *
 * El APK siempre se verifica contra el SHA-256 del manifest y contra el paquete
 * y versión esperados.
 */
class AppUpdater(context: Context) {

    /** Manifest remoto; vacío desactiva el chequeo. */
    private val manifestUrl: String = ""

    /** Código de versión instalado, para comparar contra el manifest. */
    private val installedCode: Int = 115

    /** Clave pública (X.509 en base64) del manifest firmado; vacía desactiva la verificación. */
    private val signingPublicKey: String =
        "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAERLO7hWnfPSNOtxHQdAPYVy6NfacaV86l9x7vl8bT98MOSem5gNzosmI5kxbQswk96YzDF4P1Ecns5rjp6Lh/Yw=="

    /**
     * The application context is kept instead of the passed one, so an Activity handed in is not
     * held for the lifetime of the updater.
     */
    private val ctx = context.applicationContext
    /**
     * Holds the snooze deadline and the snoozed version code across restarts; check reads both
     * keys and snooze writes them together.
     */
    private val prefs: SharedPreferences =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    /**
     * One client for both the manifest and the APK, with a short connect timeout and a longer read
     * timeout for the large body.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * The private mutable state; writes that race a running download go through lock so they stay
     * consistent with generation.
     */
    internal val _state = MutableStateFlow<UpdateState>(UpdateState.Idle)

    /** Estado observable para la UI. */
    internal val state: StateFlow<UpdateState> = _state

    /**
     * Guards generation together with the state writes that depend on it.
     */
    internal val lock = Any()

    /**
     * Se incrementa con cada cambio que invalida una descarga en curso;
     * [publish] sólo aplica estados de la generación vigente.
     */
    internal var generation = 0

    /**
     * Chequea el manifest remoto y, si hay versión nueva, la expone como
     * [state]. Un fallo de red o de validación se ignora sin mostrar nada.
     */
    suspend fun check(): Unit = withContext(Dispatchers.IO) {
        // A blank manifest URL turns the whole check into a no-op that leaves state untouched.
        if (manifestUrl.isBlank()) return@withContext
        // Cancelación vía OkHttp: al cancelar la corrutina se cancela la call.
        val payload = runCatching {
            // Any exception, including a cancelled call, turns payload into null and ends the
            // check silently.
            client.newCall(
                Request.Builder()
                    .url(manifestUrl)
                    .header("Cache-Control", "no-cache")
                    .build(),
            ).withCancellableCall { response ->
                val body = response.body
                // contentLength() is -1 when the length is unknown, so this only rejects oversized
                // bodies that declare their size; readCapped enforces the limit on the rest.
                if (!response.isSuccessful || body == null || body.contentLength() > MAX_MANIFEST_BYTES) {
                    null
                } else {
                    // A null from readCapped means the body exceeded 64 KiB, and the check then
                    // ends silently.
                    body.source().inputStream().use { it.readCapped(MAX_MANIFEST_BYTES) }
                        ?.let { String(it, Charsets.UTF_8) }
                }
            }
        }.getOrNull() ?: return@withContext

        // Si hay clave embebida, la firma es OBLIGATORIA: un manifest sin firma
        // válida se descarta.
        val verified = if (signingPublicKey.isNotBlank()) {
            // With a key set, only the bytes inside the signed envelope are parsed afterwards;
            // other fields of the outer JSON are never used.
            verifiedPayload(payload, signingPublicKey) ?: return@withContext
        } else payload
        // Plain http APK URLs are accepted only when the manifest itself was fetched over http.
        val info = verified.toUpdateInfoOrNull(UpdateInfo.SHA256, manifestUrl.startsWith("http://"))
        val now = System.currentTimeMillis()
        val snoozeUntil = prefs.getLong(KEY_SNOOZE_UNTIL, 0)
        val snoozeCode = prefs.getInt(KEY_SNOOZE_CODE, 0)
        // Example with installedCode 115: a manifest with versionCode 120 and minVersionCode 118
        // is MANDATORY and ignores any snooze; with minVersionCode 100 it is OPTIONAL, unless 120
        // was snoozed and the 24h deadline is still ahead.
        val kind = when {
            info == null -> UpdateKind.NONE
            info.versionCode <= installedCode -> UpdateKind.NONE
            info.minVersionCode > installedCode -> UpdateKind.MANDATORY
            snoozeCode == info.versionCode && now < snoozeUntil -> UpdateKind.NONE
            else -> UpdateKind.OPTIONAL
        }
        // NONE leaves the current state as it is, so a failed or empty check never clears an offer
        // that is already shown.
        if (kind != UpdateKind.NONE && info != null) {
            synchronized(lock) {
                val current = _state.value
                val busy = current is UpdateState.Ready || current is UpdateState.Downloading
                if (!busy || current.info?.versionCode != info.versionCode) {
                    _state.value = UpdateState.Available(info, kind == UpdateKind.MANDATORY)
                }
            }
        }
    }

    /**
     * Devuelve el payload firmado del manifest si la firma es válida para
     * [publicKey]; `null` ante cualquier campo faltante o firma inválida.
     */
    private fun verifiedPayload(json: String, publicKey: String): String? {
        return try {
            // fromJson returns null for empty input, which is treated like a missing field.
            val obj = Gson().fromJson(json, JsonObject::class.java) ?: return null
            // Both fields are base64 text; a value that is not valid base64 decodes to null and
            // rejects the manifest.
            val signedPayload = obj.strOf("signedPayload")?.decodeBase64()?.toByteArray() ?: return null
            val signature = obj.strOf("signature")?.decodeBase64()?.toByteArray() ?: return null
            val key = publicKey.decodeBase64()?.toByteArray()?.let { bytes ->
                try {
                    // The key must be an X.509 SubjectPublicKeyInfo for an EC key; any parse
                    // failure yields null and so rejects the manifest.
                    KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(bytes))
                } catch (e: Exception) {
                    null
                }
            } ?: return null
            // SHA256withECDSA expects the DER-encoded signature over the exact signedPayload
            // bytes, before any UTF-8 decoding.
            val verifier = Signature.getInstance("SHA256withECDSA")
            verifier.initVerify(key)
            verifier.update(signedPayload)
            if (verifier.verify(signature)) String(signedPayload, Charsets.UTF_8) else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Parsea el manifest; `null` si falta algún campo obligatorio, la URL no es
     * https (o http con un manifest http), el hash no es SHA-256 o el tamaño
     * está fuera de rango.
     */
    private fun String.toUpdateInfoOrNull(sha256: Regex, allowHttp: Boolean): UpdateInfo? = try {
        // Every failure inside, such as asInt on a non-numeric value, lands in the catch and
        // yields null.
        val obj = Gson().fromJson(this, JsonObject::class.java)
        val code = obj?.intOf("versionCode")
        val url = obj?.strOf("url")
        val urlOk = url != null && (url.startsWith("https://") || allowHttp && url.startsWith("http://"))
        // The hash is lowercased before matching so that it compares equal to the lowercase hex
        // digest computed in download.
        val hash = obj?.strOf("sha256")?.lowercase(Locale.ROOT)?.takeIf { sha256.matches(it) }
        // A missing size becomes 0, which fails the 1..MAX_APK_BYTES range check below.
        val size = obj?.longOf("sizeBytes") ?: 0L
        // Example: sizeBytes 209,715,201 is one byte over the 200 MiB limit and rejects the whole
        // manifest.
        if (obj != null && code != null && url != null && urlOk && hash != null && size in 1L..MAX_APK_BYTES) {
            UpdateInfo(
                code,
                obj.strOf("versionName") ?: code.toString(),
                url,
                hash,
                size,
                obj.intOf("minVersionCode") ?: 0,
                obj.strOf("notes") ?: "",
            )
        } else null
    } catch (e: Exception) {
        null
    }

    /** Lee como mucho [limit] bytes; `null` si el stream es más largo. */
    private suspend fun InputStream.readCapped(limit: Int): ByteArray? {
        // The initial capacity is capped at 16 KiB so a large limit does not allocate its full
        // size up front.
        val out = ByteArrayOutputStream(minOf(limit, 16 * 1024))
        val buffer = ByteArray(4096)
        while (true) {
            // Reading up to limit + 1 bytes lets an overlong stream show itself: with limit 10, an
            // 11-byte stream fills out to 11 and returns null on the next pass, while exactly 10
            // bytes reach end of stream and are returned.
            if (out.size() > limit) return null
            // Checks for cancellation between blocking reads so a cancelled coroutine stops
            // copying.
            currentCoroutineContext().ensureActive()
            val read = read(buffer, 0, minOf(buffer.size, limit + 1 - out.size()))
            if (read < 0) return out.toByteArray()
            out.write(buffer, 0, read)
        }
    }

    /** Descarga el APK anunciado al cache y lo verifica antes de marcarlo listo. */
    suspend fun download(): Unit = withContext(Dispatchers.IO) {
        // Captura la generación y muestra "Downloading" en el mismo bloque, para
        // que un snooze o install intercalado invalide esta descarga.
        val (info, gen, isMandatory) = synchronized(lock) {
            // Needs a state that carries info, normally Available, Failed or Ready; Idle returns
            // without starting anything.
            val current = _state.value
            val info = current.info ?: return@withContext
            // A second call while a download runs returns early instead of starting a parallel
            // one.
            if (current is UpdateState.Downloading) return@withContext
            // Incrementing here makes any publish still pending from an earlier download stale.
            generation++
            _state.value = UpdateState.Downloading(info, current.mandatory, 0f)
            // gen is this download's token; every later state change goes through publish(gen,
            // ...).
            Triple(info, generation, current.mandatory)
        }
        // Kept outside the try so both catch blocks can delete a partially written file.
        var file: File? = null
        try {
            // Files older than STALE_MS, 24h by lastModified, are deleted here, including APKs
            // from earlier downloads.
            val dir = File(ctx.cacheDir, UPDATES_DIR).apply { mkdirs() }
            // Limpieza oportunista: archivos viejos (>24h).
            dir.listFiles()
                ?.filter { System.currentTimeMillis() - it.lastModified() > STALE_MS }
                ?.forEach(File::delete)
            // Requires twice the APK size free. Example: 52,428,800 bytes needs 104,857,600,
            // reported as 100 + 1 = 101 MB.
            val needed = info.sizeBytes * 2
            if (dir.usableSpace < needed) {
                val mb = (needed / 1_048_576).toInt() + 1
                publish(gen, UpdateState.Failed(info, isMandatory, ctx.getString(R.string.update_no_space, mb)))
                return@withContext
            }
            // createTempFile gives each attempt its own name, such as sunset-120-<random>.apk, so
            // retries never write into an older file.
            val target = File.createTempFile("sunset-${info.versionCode}-", SUFFIX, dir).also { file = it }
            client.newCall(Request.Builder().url(info.url).build())
                .withCancellableCall { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    val body = response.body ?: throw IOException("respuesta vacía")
                    // A declared length must equal the manifest size exactly; an unknown length
                    // (-1) skips this check and is covered by the byte count below.
                    if (body.contentLength() > 0 && body.contentLength() != info.sizeBytes) {
                        throw IOException("tamaño distinto al anunciado")
                    }
                    val digest = MessageDigest.getInstance("SHA-256")
                    var downloaded = 0L
                    var lastPublished = 0L
                    body.source().inputStream().use { input ->
                        target.outputStream().use { output ->
                            val buffer = ByteArray(64 * 1024)
                            while (true) {
                                // Checks for cancellation before each blocking read.
                                this@withContext.ensureActive()
                                val read = input.read(buffer)
                                if (read < 0) break
                                downloaded += read
                                // Fails as soon as the byte count passes the announced size,
                                // without waiting for the stream to end.
                                if (downloaded > info.sizeBytes) {
                                    throw IOException("el archivo es más grande de lo anunciado")
                                }
                                output.write(buffer, 0, read)
                                digest.update(buffer, 0, read)
                                // Progress is published at most once per 256 KiB. Example: a
                                // 1,048,576-byte APK reports 0.25, 0.5, 0.75 and 1.0.
                                if (downloaded - lastPublished >= PROGRESS_STEP_BYTES) {
                                    val progress = (downloaded.toFloat() / info.sizeBytes.toFloat())
                                        .coerceIn(0f, 1f)
                                    publish(gen, UpdateState.Downloading(info, isMandatory, progress))
                                    lastPublished = downloaded
                                }
                            }
                            // Partial/corrupt download is detected before the file can become Ready.
                            if (downloaded != info.sizeBytes) throw IOException("descarga incompleta")
                        }
                    }
                    // Produces lowercase two-digit hex per byte, the same form the manifest hash
                    // is normalised to.
                    val hash = digest.digest().joinToString("") { byte -> "%02x".format(byte) }
                    if (hash != info.sha256) throw IOException("el archivo descargado no coincide")
                }
            // Runs after the hash has matched, so only a file whose bytes match the manifest is
            // parsed as a package.
            verifyPackage(target, info)
            // The last argument is !canInstall(), recording whether the install permission is
            // still missing when the file becomes Ready.
            publish(gen, UpdateState.Ready(info, isMandatory, target, !canInstall()))
        } catch (e: CancellationException) {
            // The partial file is removed and the cancellation rethrown, so a cancelled download
            // never publishes Failed.
            file?.delete()
            // The offer goes back to Available so a later download can start again.
            publish(gen, UpdateState.Available(info, isMandatory))
            throw e
        } catch (e: Exception) { // cualquier fallo intermedio (red, 404/HTML, I/O, paquete) → estado Failed
            file?.delete()
            val msg = e.message ?: e::class.java.simpleName
            publish(gen, UpdateState.Failed(info, isMandatory, msg))
        }
    }

    /** Aplica [newState] sólo si [gen] sigue siendo la generación vigente. */
    private fun publish(gen: Int, newState: UpdateState) {
        synchronized(lock) {
            // A stale gen is dropped silently, so a download cancelled by snooze or install cannot
            // bring back its own state.
            if (gen == generation) _state.value = newState
        }
    }

    /** Comprueba que el APK descargado sea de esta app y de la versión anunciada. */
    private fun verifyPackage(file: File, info: UpdateInfo) {
        // Flags 0 is enough to read the package name and version code from the file.
        @Suppress("DEPRECATION") // la variante con flags es API 33+
        val pkgInfo = ctx.packageManager.getPackageArchiveInfo(file.absolutePath, 0)
            ?: throw IOException("el archivo no es un APK válido")
        // From API 28 on, longVersionCode is read and converted to Int; older releases read the
        // int versionCode.
        val code = if (Build.VERSION.SDK_INT >= 28) pkgInfo.longVersionCode.toInt()
        else @Suppress("DEPRECATION") pkgInfo.versionCode
        // Rejects an APK for a different package, or for a different version than the manifest
        // announced, even when its hash matched.
        if (pkgInfo.packageName != ctx.packageName || code != info.versionCode) {
            throw IOException("el archivo no corresponde a esta versión de Sunset")
        }
    }

    /** Si la app puede abrir el instalador de paquetes sin pedir permiso. */
    fun canInstall(): Boolean =
        Build.VERSION.SDK_INT < 26 || ctx.packageManager.canRequestPackageInstalls()

    /**
     * Abre el instalador con el APK listo. Si el archivo ya no existe vuelve a
     * "Available"; si falta el permiso, abre los ajustes para concederlo.
     */
    fun install(activity: Activity) {
        // Does nothing unless a verified APK is Ready.
        val ready = _state.value as? UpdateState.Ready ?: return
        // The cache file may have been removed since the download, for example by the stale
        // cleanup; the offer goes back to Available so the user can download again.
        if (!ready.file.exists()) {
            synchronized(lock) {
                // The increment makes any publish still pending from the old download stale.
                generation++
                _state.value = UpdateState.Available(ready.info, ready.mandatory)
            }
            return
        }
        // Before API 26 this is always true; otherwise the user must allow this app to install
        // packages.
        if (!canInstall()) {
            _state.value = UpdateState.Ready(ready.info, ready.mandatory, ready.file, true)
            // Opens this app's own "install unknown apps" page and falls back to the general
            // security settings if that screen cannot be started.
            runCatching {
                activity.startActivity(
                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + ctx.packageName)),
                )
            }.onFailure {
                runCatching { activity.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS)) }
            }
            return
        }
        // The authority is the package name plus ".updates"; FileProvider throws unless a provider
        // with that authority exposes the cache updates directory.
        val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.updates", ready.file)
        // The read-URI grant lets the installer open the content URI without access to the app's
        // cache.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A failed start becomes a Failed state instead of crashing the caller.
        runCatching { activity.startActivity(intent) }
            .onSuccess {
                _state.value = UpdateState.Ready(ready.info, ready.mandatory, ready.file, false)
            }
            .onFailure {
                _state.value = UpdateState.Failed(ready.info, ready.mandatory, "no se pudo abrir el instalador")
            }
    }

    /** Tras un fallo, vuelve a ofrecer la misma versión; desde otro estado no hace nada. */
    fun retry() {
        val failure = _state.value as? UpdateState.Failed ?: return
        synchronized(lock) {
            // Generation and state change together, so a pending publish stays stale.
            generation += 1
            _state.value = UpdateState.Available(failure.info, failure.mandatory)
        }
    }

    /** Difiere la versión ofrecida durante 24h y vuelve a "Idle". */
    fun snooze() {
        // Works from any state that carries info; the snoozed versionCode is what check compares
        // against later.
        val info = _state.value.info ?: return
        // Stores the deadline now + 24h and the version code; check hides only that exact version
        // until the deadline passes.
        prefs.edit()
            .putLong(KEY_SNOOZE_UNTIL, System.currentTimeMillis() + SNOOZE_MS)
            .putInt(KEY_SNOOZE_CODE, info.versionCode)
            .apply()
        synchronized(lock) {
            // The increment stops a download that is still running from publishing over Idle.
            generation++
            _state.value = UpdateState.Idle
        }
    }

    /**
     * Ejecuta la call bloqueante y la cancela si se cancela la corrutina que la
     * espera.
     */
    private suspend fun <T> Call.withCancellableCall(
        consume: suspend (Response) -> T,
    ): T = coroutineScope {
        // Captures the caller's context so the watcher can tell whether the scope itself was
        // cancelled.
        val parent = coroutineContext
        // UNDISPATCHED runs the watcher until it suspends in awaitCancellation before execute()
        // blocks this thread, so a cancellation of the scope always reaches it.
        val watcher = launch(start = CoroutineStart.UNDISPATCHED) {
            try {
                awaitCancellation()
            } catch (e: Throwable) {
                // Cancels the OkHttp call only when the parent was cancelled, which makes the
                // blocked execute() fail; the normal-completion cancel in finally leaves the call
                // alone.
                if (!parent.isActive) this@withCancellableCall.cancel()
                throw e
            }
        }
        try {
            // use closes the response, and with it the body stream, after consume returns or
            // throws.
            execute().use { response -> consume(response) }
        } finally {
            // Cancelling the watcher lets coroutineScope complete, since it waits for all its
            // children.
            watcher.cancel()
        }
    }

    /**
     * SNOOZE_MS and STALE_MS are 24h, MAX_MANIFEST_BYTES is 64 KiB, MAX_APK_BYTES is 200 MiB and
     * PROGRESS_STEP_BYTES is 256 KiB.
     */
    private companion object {
        const val PREFS = "sunset_update"
        const val KEY_SNOOZE_UNTIL = "snooze_until"
        const val KEY_SNOOZE_CODE = "snooze_code"
        const val SNOOZE_MS = 86_400_000L
        const val UPDATES_DIR = "updates"
        const val STALE_MS = 86_400_000L
        const val SUFFIX = ".apk"
        const val MAX_MANIFEST_BYTES = 65_536
        const val MAX_APK_BYTES = 209_715_200L
        const val PROGRESS_STEP_BYTES = 262_144L
    }
}

// --- helpers Json para leer el manifest ---

/** Lee un campo como string (null si falta o no es primitivo). */
private fun JsonObject.strOf(name: String): String? =
    (this[name] as? JsonPrimitive)?.asString

/** Lee un campo int del objeto. */
private fun JsonObject.intOf(name: String): Int? =
    (this[name] as? JsonPrimitive)?.asInt

/** Lee un campo long del objeto. */
private fun JsonObject.longOf(name: String): Long? =
    (this[name] as? JsonPrimitive)?.asLong
