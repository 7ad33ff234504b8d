package com.mivizo.app

import com.mivizo.data.provider.favorites

import com.mivizo.core.Account
import com.mivizo.core.CatalogItem

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.update

/** Toggles the item's favorite and reloads the account's favorites. */
class FavoriteToggle(
    private val model: MainViewModel,
    private val account: Account,
    private val item: CatalogItem,
) {
    suspend fun run() {
        try {
            model.repository.toggleFavorite(account.id, item.key)
            val favorites = model.repository.favorites(account.id)
            // Favorites are written only if the same account is still current, so a switch during
            // the calls does not get the old account's list.
            if (model.mutableState.value.account?.id == account.id) {
                model.mutableState.update { it.copy(favorites = favorites) }
                model.filter()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Only report failures while the toggled account is still the current one.
            if (model.mutableState.value.account?.id == account.id) model.fail(e)
        }
    }
}
