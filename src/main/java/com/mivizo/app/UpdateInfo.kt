package com.mivizo.app

import kotlin.text.Regex

/** Metadatos de una versión publicada de la app. */
internal data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val url: String,
    val sha256: String,
    val sizeBytes: Long,
    val minVersionCode: Int,
    val notes: String,
) {
    companion object {
        /** SHA-256 en hexadecimal: 64 caracteres en minúscula. */
        val SHA256 = Regex("[0-9a-f]{64}")
    }
}
