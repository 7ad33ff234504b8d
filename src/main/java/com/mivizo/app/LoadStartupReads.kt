package com.mivizo.app

import com.mivizo.core.Account
import com.mivizo.core.ProgressIndex
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** Results of the four startup reads. */
private data class StartupReads(
    val favorites: Set<String>,
    val progress: List<ProgressEntity>,
    val articles: List<ArticleEntity>,
    val index: ProgressIndex,
)

/** Starts the four startup reads concurrently and awaits them in order. */
private suspend fun MainViewModel.loadStartupReads(account: Account?): StartupReads = coroutineScope {
    /**
     * All four reads start before any await, so they run in parallel; if one fails, coroutineScope
     * cancels the others and rethrows.
     */
    val favorites = async { loadFavorites(account) }
    val progress = async { loadProgress(account) }
    val articles = async { loadArticles() }
    val index = async { loadIndex(account) }
    StartupReads(
        favorites = favorites.await(),
        progress = progress.await(),
        articles = articles.await(),
        index = index.await(),
    )
}
