/*
 * Ogg seeker holding one pending position that read hands out once, encoded as -(atMs + 2), before
 * clearing it to -1. startSeek refills atMs from a LongArray in detail, and createSeekMap passes
 * positionMs and item, which must be FlacStreamMetadata, to SeekMap.Unseekable.
 */
package com.mivizo.app

import androidx.media3.common.util.Log
import androidx.media3.common.util.Util
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.ogg.OggSeeker

import coil.request.RequestService

class Interrupted : OggSeeker {
    var positionMs: Long = 0L
    var atMs: Long = 0L
    var item: Any? = null
    var detail: Any? = null

    constructor(positionMs: Long, length: Int) {
        Log.checkState(item == null)
        this.positionMs = positionMs
        // Example: positionMs 1000, length 200 gives atMs 1200.
        atMs = positionMs + length
    }

    constructor(item: String?, detail: ByteArray?, positionMs: Long, atMs: Long) {
        this.item = item
        this.detail = detail
        this.positionMs = positionMs
        this.atMs = atMs
    }

    constructor()

    // Media móvil: la muestra nueva pesa 1/4 y la media previa 3/4.
    fun calculateAverageTime(sampleTime: Long, averageTime: Long): Long {
        var time = sampleTime
        if (averageTime != 0L) {
            val divisor = 4L
            // Integer division truncates each part: sample 100, average 200 gives 25 + 150 = 175;
            // a zero average returns the sample unchanged.
            time = time / divisor + averageTime / divisor * 3
        }
        return time
    }

    override fun createSeekMap(): SeekMap {
        Log.checkState(positionMs != -1L)
        val item = this.item as FlacStreamMetadata
        return SeekMap.Unseekable(1, positionMs, item)
    }

    // Entrega la posición pendiente una sola vez, codificada en negativo.
    override fun read(input: DefaultExtractorInput): Long {
        val atMs = this.atMs
        if (atMs >= 0L) {
            this.atMs = -1L
            // Example: atMs 1200 returns -1202; the offset keeps atMs 0 apart from the -1 "nothing
            // pending" result.
            return -(atMs + 2L)
        }
        return -1L
    }

    override fun startSeek(targetTimeUs: Long) {
        val systemCallbacks = (detail as RequestService).systemCallbacks as LongArray
        atMs = systemCallbacks[Util.binarySearchFloor(systemCallbacks, targetTimeUs, true)]
    }
}
