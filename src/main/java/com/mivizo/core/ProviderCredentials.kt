package com.mivizo.core

/** Credentials a provider is authenticated with. All fields are redacted by [toString]. */
class ProviderCredentials(
    val serverUrl: String?,
    val username: String,
    val password: String,
) {
    /**
     * Keeps the URL, username and password out of logs and string templates.
     */
    override fun toString() = "ProviderCredentials([REDACTED])"
}
