package com.mivizo.data.provider

import com.mivizo.core.Account
import com.mivizo.core.Category
import com.mivizo.core.ContentKind
import com.mivizo.core.ProviderFailure

internal suspend fun loadCategories(
    repository: SunsetRepository,
    account: Account,
    kind: ContentKind
): List<Category> = repository.api.request(
    credentials = account.credentials,
    action = when (kind) {
        ContentKind.LIVE -> "get_live_categories"
        ContentKind.VOD -> "get_vod_categories"
        ContentKind.SERIES -> "get_series_categories"
        else -> throw ProviderFailure.NotFound()
    },
    parser = { root, version -> root.categories(kind, version) }
)
