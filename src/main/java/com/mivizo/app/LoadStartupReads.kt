package com.mivizo.app

import com.mivizo.core.Account
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** Starts the three startup reads of an account concurrently and awaits them in order. */
internal suspend fun MainViewModel.loadStartupReads(account: Account): StartupReads = coroutineScope {
    /**
     * All three reads start before any await, so they run in parallel; if one fails, coroutineScope
     * cancels the others and rethrows.
     */
    val favorites = async { favoritesLoader(repository, account) }
    val progress = async { progressLoader(repository, account) }
    val index = async { progressIndexLoader(repository, account) }
    StartupReads(
        favorites = favorites.await(),
        progress = progress.await(),
        index = index.await(),
    )
}
