package com.mivizo.app

import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.Decoder
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class QrLoginClientTest {
    @Before
    fun startBackend() = BackendServer.ensure()

    @Test
    fun sessionIsGrantedDecryptedAndThenExpires() = runBlocking {
        val qr: QrClient = QrLoginClient()
        val session = qr.start(System.currentTimeMillis())!!
        assertEquals(600_000L, session.ttlMs)
        // The QR matrix is a real QR code of the link page with the session's code.
        val (size, modules) = QrLoginClient.qrMatrix(session)
        val bits = BitMatrix(size).apply { modules.forEachIndexed { i, dark -> if (dark) set(i % size, i / size) } }
        val link = Decoder().decode(bits).text
        assertEquals("${QrLoginClient.LINK_PAGE}?c=${session.code}", link)

        assertEquals(QrLoginClient.Poll.Waiting, qr.poll(session))
        // Another device opens the link and grants its account to the code.
        val grant = Request.Builder().url(link.substringBefore('?'))
            .post(FormBody.Builder().add("c", session.code).add("u", "ana").add("p", "s3creta").build()).build()
        OkHttpClient().newCall(grant).execute().use { assertTrue(it.isSuccessful) }

        val ready = qr.poll(session) as QrLoginClient.Poll.Ready
        assertEquals("ana" to "s3creta", ready.user to ready.pass)
        // The grant is delivered once; the session is then gone.
        assertEquals(QrLoginClient.Poll.Expired, qr.poll(session))
    }
}
