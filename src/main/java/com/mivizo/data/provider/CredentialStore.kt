package com.mivizo.data.provider

import android.content.Context
import android.util.AtomicFile
import com.google.gson.Gson
import com.mivizo.core.Account
import java.io.File
import java.io.FileNotFoundException

/**
 * The saved accounts, as JSON in the app's private no-backup storage, so they never leave the
 * device in a backup. A read that fails throws (StartupAccounts calls that "secure storage
 * unavailable"); a missing file is no accounts.
 */
internal class CredentialStore(context: Context) {
    private val file = AtomicFile(File(context.noBackupFilesDir, "sunset_accounts.json"))
    private val gson = Gson()

    fun read(): List<Account> = try {
        file.openRead().reader().use { gson.fromJson(it, Array<Account>::class.java) }.toList()
    } catch (_: FileNotFoundException) {
        emptyList()
    }

    fun write(accounts: List<Account>) {
        val out = file.startWrite()
        try {
            out.write(gson.toJson(accounts).toByteArray())
            file.finishWrite(out)
        } catch (error: Exception) {
            file.failWrite(out)
            throw error
        }
    }

    fun remove(id: String) = write(read().filterNot { it.id == id })
}
