package com.mivizo.app

import android.security.keystore.KeyProperties
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.PublicKey
import java.security.interfaces.ECPublicKey
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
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
import okio.ByteString.Companion.decodeBase64
import okio.ByteString.Companion.toByteString

/** El cliente QR del modelo ([MainViewModel.qrClient]) es este. */
internal typealias QrClient = QrLoginClient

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
                    // 204: el canal sigue abierto y nadie lo vinculó todavía.
                    r.code == 204 -> Poll.Waiting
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

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val CODE = Regex("[A-HJ-NP-Z2-9]{8}")

        /** Página donde otro aparato, ya con sesión, vincula el código. */
        const val LINK_PAGE = "https://app-backend.example/enlace"

        /** Matriz QR del enlace con el código: lado y módulos por filas (true = oscuro). */
        fun qrMatrix(session: Session): Pair<Int, List<Boolean>> {
            val matrix = Encoder.encode("$LINK_PAGE?c=${session.code}", ErrorCorrectionLevel.M).matrix
            val size = matrix.width
            return size to List(size * size) { i -> matrix.get(i % size, i / size).toInt() == 1 }
        }
    }
}

/** Punto público sin comprimir (0x04 ‖ X ‖ Y, 65 bytes en P-256). */
private fun PublicKey.publicRaw(): ByteArray {
    val point = (this as ECPublicKey).w
    return byteArrayOf(4) + point.affineX.unsigned32() + point.affineY.unsigned32()
}

private fun BigInteger.unsigned32(): ByteArray = toByteArray().takeLast(32).toByteArray().let { ByteArray(32 - it.size) + it }

/** Base64 normal o url-safe; lanza si no lo es. */
private fun String.fromBase64(): ByteArray = requireNotNull(decodeBase64()) { "base64" }.toByteArray()

/** Llave pública P-256 a partir de su punto sin comprimir. */
private fun decodePublicRaw(raw: ByteArray): PublicKey {
    require(raw.size == 65 && raw[0] == 4.toByte()) { "punto EC" }
    val params = AlgorithmParameters.getInstance("EC").apply { init(ECGenParameterSpec("secp256r1")) }
        .getParameterSpec(ECParameterSpec::class.java)
    val point = ECPoint(BigInteger(1, raw.copyOfRange(1, 33)), BigInteger(1, raw.copyOfRange(33, 65)))
    return KeyFactory.getInstance("EC").generatePublic(ECPublicKeySpec(point, params))
}

private fun ByteArray.utf8(): String = toString(Charsets.UTF_8)
