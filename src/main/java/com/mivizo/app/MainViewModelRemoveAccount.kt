/*
 * Removes a saved account: it first clears the remembered last account id if that id is this
 * account's, then reloads the saved-account list into the UI state, and any error other than
 * cancellation goes to fail.
 */
package com.mivizo.app

import com.mivizo.core.Account
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/** Remove an account and forget it as the last one if it was. */
class MainViewModelRemoveAccount(
    private val model: MainViewModel,
    private val account: Account,
) {

    suspend fun run() {
        try {
            if (model.settings.lastAccountId.first() == account.id) {
                model.settings.setLastAccountId(null)
            }
            model.repository.removeAccount(account.id)
            // The list is read again from the repository after the removal rather than edited in
            // place.
            val remaining = withContext(Dispatchers.IO) { model.repository.savedAccounts() }
            model.mutableState.update { it.copy(savedAccounts = remaining) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            model.fail(e)
        }
    }
}
