package com.mivizo.app

import android.security.keystore.KeyProperties
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okio.ByteString.Companion.toByteString

internal class QrLoginClient {

    sealed interface Poll {
        data object Waiting : Poll          // aún no vinculado
        data object Expired : Poll          // caducó o ya no existe (403/404)
        data object Offline : Poll          // error de red o respuesta fallida
        class Ready(val user: String, val pass: String) : Poll
    }

    class Session(
        val code: String,                 // código de 8 caracteres del canal
        val token: String,                // token secreto de sondeo
        val keys: KeyPair,
        val ttlMs: Long,                  // vida del canal, desde el servidor
        val startedAt: Long,
    )

    private val client = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .build()

    private val apiUrl = "https://app-backend.example/api/enlace"

    /** Abre un canal nuevo con un par de llaves EC. null ante cualquier fallo. */
    suspend fun start(nowMs: Long): Session? = withContext(Dispatchers.IO) {
        val url = apiUrl.toHttpUrlOrNull() ?: return@withContext null
        runCatching {
            val gen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC)
            gen.initialize(ECGenParameterSpec("secp256r1"))
            val keys = gen.generateKeyPair()
            // The public key is sent as base64url with the '=' padding stripped.
            val pub = keys.public.publicRaw().toByteString().base64Url().trimEnd('=')
            val body = JsonObject().apply {
                addProperty("op", "new")
                addProperty("pub", pub)
            }
            client.newCall(Request.Builder().url(url).post(body.toString().toRequestBody(JSON)).build())
                .execute().use { r ->
                    if (!r.isSuccessful) return@withContext null
                    val j = JsonParser.parseString(r.body?.string().orEmpty()).asJsonObject
                    // A missing code or token makes get() return null and the call throw, which
                    // runCatching turns into a null session.
                    val code = j.get("code").asString
                    val token = j.get("token").asString
                    // Codes are 8 characters from A–Z and 2–9, without I, O, 0 or 1.
                    if (!code.matches(CODE) || token.isBlank()) return@withContext null
                    // ttl arrives in seconds, defaults to 600 and is clamped to 60..900 before
                    // being turned into ms. For example, 30 becomes 60 000 and 2000 becomes 900
                    // 000.
                    val ttl = ((j.get("ttl")?.asLong ?: 600L).coerceIn(60, 900)) * 1000
                    Session(code, token, keys, ttl, nowMs)
                }
        }.getOrNull()
    }

    /**
     * Consulta el estado del canal: caducado, fallo de red o credenciales
     * descifradas con la llave privada de la sesión.
     */
    suspend fun poll(session: Session): Poll = withContext(Dispatchers.IO) {
        val url = apiUrl.toHttpUrlOrNull()?.newBuilder()
            ?.addQueryParameter("c", session.code)
            ?.addQueryParameter("t", session.token)
            ?.build() ?: return@withContext Poll.Offline
        runCatching {
            client.newCall(Request.Builder().url(url).get().build()).execute().use { r ->
                when {
                    // This is checked before isSuccessful so that 403 and 404 end the session
                    // instead of reading as Offline.
                    r.code == 404 || r.code == 403 -> Poll.Expired
                    !r.isSuccessful -> Poll.Offline
                    else -> {
                        val j = JsonParser.parseString(r.body?.string().orEmpty()).asJsonObject
                        val iv = j.get("iv").asString.fromBase64()
                        val sealed = j.get("ct").asString.fromBase64()
                        // The ECDH secret between the session key and the server's key is used
                        // directly as the AES key. For secp256r1 it is 32 bytes, which gives
                        // AES-256.
                        val aes = KeyAgreement.getInstance("ECDH").run {
                            init(session.keys.private)
                            doPhase(decodePublicRaw(j.get("pub").asString.fromBase64()), true)
                            generateSecret()
                        }
                        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
                            // The 128-bit GCM tag is checked in doFinal, and a wrong key or
                            // altered data makes it throw.
                            init(Cipher.DECRYPT_MODE, SecretKeySpec(aes, "AES"), GCMParameterSpec(128, iv))
                        }
                        val clearText = cipher.doFinal(sealed).utf8()
                        val cred = JsonParser.parseString(clearText).asJsonObject
                        Poll.Ready(cred.get("u").asString, cred.get("p").asString)
                    }
                }
            }
        }.getOrDefault(Poll.Offline)
    }

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
        val CODE = Regex("[A-HJ-NP-Z2-9]{8}")
    }
}
