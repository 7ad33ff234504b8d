/*
 * Signs a user in to a provider server and stores the resulting account, replacing any earlier
 * entry with the same id. The server URL is resolved to a base URL first, and that base is what
 * gets stored. The account list is then read, filtered and rewritten while holding the accounts
 * lock.
 */
package com.mivizo.data.provider

import com.mivizo.core.Account
import com.mivizo.core.ProviderCredentials
import com.mivizo.core.ProviderFailure
import com.mivizo.core.ServerUrlInput

import java.security.MessageDigest

import kotlinx.coroutines.sync.withLock

import kotlin.text.Charsets

// A blank label becomes "SUNSET".
internal suspend fun SunsetRepository.login(credentials: ProviderCredentials, label: String = ""): Account =
    login(credentials.username, credentials.password, credentials.serverUrl, label)

internal suspend fun SunsetRepository.login(
    username: String,
    password: String,
    serverUrl: String?,
    label: String,
): Account {
    // Only emptiness is checked for the password, so a password made only of spaces still passes.
    if (username.isBlank() || password.isEmpty()) throw ProviderFailure.Unauthorized()
    val server = serverUrl?.trim().orEmpty()
    val baseUrl = if (server.isEmpty()) {
        XtreamUrls.base("http://provider.example:8080")
    } else {
        try {
            // If normalize returns null, the trimmed raw input is tried instead; an
            // InvalidResponse from building the base becomes InvalidServer.
            XtreamUrls.base(ServerUrlInput.normalize(server) ?: server)
        } catch (e: ProviderFailure.InvalidResponse) {
            throw ProviderFailure.InvalidServer("invalid_server")
        }
    }
    // The id is built from this normalized base string, so two spellings that resolve to the same
    // base share one account.
    val credentials = ProviderCredentials(baseUrl.toString(), username, password)
    val info = api.login(credentials)
    // The account id is the SHA-256 of server URL and username, so re-logins replace the same entry.
    val id = "${credentials.serverUrl}\u0000${credentials.username}"
        .toByteArray(Charsets.UTF_8)
        .let { MessageDigest.getInstance("SHA-256").digest(it) }
        .joinToString("") { byte -> "%02x".format(byte) }
    val account = Account(id, label.trim().ifBlank { "SUNSET" }, credentials, info)
    // Doing the read, filter and write under the lock means two concurrent logins cannot both read
    // the old list and lose each other's entry.
    accountsLock.withLock { this.credentials.write(this.credentials.read().filterNot { it.id == id } + account) }
    return account
}
