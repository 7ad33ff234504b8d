/*
 * Used as the load error policy of every player's media source factory. For an HTTP response code
 * from 400 to 499 it returns C.TIME_UNSET in place of a delay. Every other error takes the
 * superclass's delay.
 */
package com.mivizo.player

import androidx.media3.common.C
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

/**
 * Política de errores de carga: las respuestas HTTP 4xx no se reintentan; el resto sigue la
 * política por defecto.
 */
internal class LoadErrorPolicy : DefaultLoadErrorHandlingPolicy(8) {
    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        val exception = loadErrorInfo.exception
        if (exception is HttpDataSource.InvalidResponseCodeException && exception.responseCode in 400..499) {
            return C.TIME_UNSET
        }
        return super.getRetryDelayMsFor(loadErrorInfo)
    }
}
