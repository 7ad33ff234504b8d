package com.mivizo.app

import com.mivizo.feature.catalog.QrLoginUi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * QR login: opens a session, shows its code and QR image, then polls until
 * the grant arrives, the session expires or its lifetime runs out.
 */
internal suspend fun MainViewModel.qrLogin(
    serverUrl: String,
    shownPage: String,
) {
    val qr = qrClient

    /** Marks the codes as expired and clears the QR image. */
    fun expire() = mutableState.update {
        it.copy(qrLogin = it.qrLogin?.copy(modules = emptyList(), status = QrLoginUi.Status.EXPIRED))
    }

    val session = qr.start(System.currentTimeMillis())
    if (session == null) {
        mutableState.update { it.copy(qrLogin = it.qrLogin?.copy(status = QrLoginUi.Status.OFFLINE)) }
        return
    }
    // The QR image is built off the main thread.
    val (qrSize, qrModules) = withContext(Dispatchers.Default) { QrLoginClient.qrMatrix(session) }
    mutableState.update {
        it.copy(
            qrLogin = QrLoginUi(
                session.code.let { c -> if (c.length == 8) "${c.take(4)}-${c.drop(4)}" else c },
                shownPage,
                qrSize,
                qrModules,
                QrLoginUi.Status.WAITING,
            ),
        )
    }

    // Counts Offline polls in a row, so a single network failure leaves the screen unchanged.
    var transient = 0
    while (true) {
        if (System.currentTimeMillis() - session.startedAt >= session.ttlMs) {
            expire()
            return
        }
        delay(2500L)
        when (val p = qr.poll(session)) {
            QrLoginClient.Poll.Waiting -> {
                // WAITING is restored only if OFFLINE was shown; any successful poll resets the
                // count.
                if (transient >= 4) mutableState.update {
                    it.copy(qrLogin = it.qrLogin?.copy(status = QrLoginUi.Status.WAITING))
                }
                transient = 0
            }
            QrLoginClient.Poll.Offline -> {
                transient += 1
                // At 2.5 s per poll, the fourth failure in a row (about 10 s) shows OFFLINE;
                // testing == 4 updates the state once, not on every later failure.
                if (transient == 4) mutableState.update {
                    it.copy(qrLogin = it.qrLogin?.copy(status = QrLoginUi.Status.OFFLINE))
                }
            }
            QrLoginClient.Poll.Expired -> { expire(); return }
            is QrLoginClient.Poll.Ready -> {
                // The grant arrived: close the QR screen and sign in with the received credentials.
                mutableState.update { it.copy(qrLogin = null) }
                login("Sunset", p.user, p.pass, serverUrl)
                return
            }
        }
    }
}
