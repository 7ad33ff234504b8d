package com.mivizo.core

/** A saved provider account; credentials + the server's announced capabilities. */
data class Account(
    val id: String,
    val label: String,
    val credentials: ProviderCredentials,
    val info: AccountInfo,
    val kind: Kind = Kind.XTREAM,
) {
    enum class Kind { XTREAM, DEMO }
}
