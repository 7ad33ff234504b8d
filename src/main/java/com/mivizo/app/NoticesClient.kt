package com.mivizo.app

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

// Cliente anónimo del canal de anuncios: las peticiones no llevan headers ni cuerpo.
class NoticesClient {
    val baseUrl: String =
        "https://feed.example/api/anuncios"

    /**
     * Connecting may take up to 8 seconds and reading up to 10.
     */
    val client = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

}
