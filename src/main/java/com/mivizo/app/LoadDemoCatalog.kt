/*
 * Returns the repository's demo catalog; loadDemo calls this on the IO dispatcher.
 */
package com.mivizo.app

internal suspend fun MainViewModel.loadDemoCatalog() = repository.demoCatalog()
