/*
 * Publishes a downloaded catalog through publishCatalog, but only while isCurrent still reports
 * this load as the latest.
 */
package com.mivizo.app

import com.mivizo.core.Account
import com.mivizo.core.CatalogSnapshot

internal suspend fun MainViewModel.publishDownloadedCatalog(
    isCurrent: () -> Boolean,
    account: Account,
    snapshot: CatalogSnapshot,
    quiet: Boolean,
) {
    if (!isCurrent()) return
    // Quiet loads keep the current offline and loading flags; others set offline false and loading
    // true.
    publishCatalog(
        account, snapshot,
        offline = if (quiet) mutableState.value.fromCache else false,
        refreshing = mutableState.value.refreshing,
        loading = if (quiet) mutableState.value.loading else true,
        isCurrent = isCurrent,
    )
}
