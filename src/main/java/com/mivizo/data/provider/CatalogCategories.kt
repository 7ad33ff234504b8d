/*
 * Fetches the category list for one content kind through request, picking the action by kind and
 * parsing with a parser bound to that kind.
 */
package com.mivizo.data.provider

import com.mivizo.core.Category
import com.mivizo.core.ContentKind
import com.mivizo.core.ProviderCredentials
import com.mivizo.core.ProviderFailure

internal suspend fun XtreamApi.categories(
    credentials: ProviderCredentials,
    kind: ContentKind
): List<Category> = request(
    credentials = credentials,
    action = when (kind) {
        // Any other kind throws ProviderFailure.NotFound while the arguments are evaluated, before
        // request is called.
        ContentKind.LIVE -> "get_live_categories"
        ContentKind.MOVIE -> "get_vod_categories"
        ContentKind.SERIES -> "get_series_categories"
        else -> throw ProviderFailure.NotFound()
    },
    parse = { reader -> CategoriesParser(kind).parse(reader) }
)
