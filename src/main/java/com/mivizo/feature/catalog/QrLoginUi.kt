/*
 * Describes the QR login screen's state: code, page, size, module flags and current status.
 */
package com.mivizo.feature.catalog

data class QrLoginUi(
    val code: String,
    val page: String,
    val size: Int,
    val modules: List<Boolean>,
    val status: Status,
) {
    enum class Status { STARTING, WAITING, SCANNED, SUCCESS, EXPIRED, OFFLINE, ERROR }
}
