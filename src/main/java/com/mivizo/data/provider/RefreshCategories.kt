package com.mivizo.data.provider

import com.mivizo.core.Account
import com.mivizo.core.Category
import com.mivizo.core.ContentKind

internal suspend fun refreshCategories(
    repository: SunsetRepository,
    account: Account,
    kind: ContentKind,
    categories: List<Category>
) {
    // This kind's categories, memberships and overrides are cleared first, so the new list fully
    // replaces them; an empty list leaves none.
    repository.dao.deleteStaleCategoryLinks(account.id)
    repository.dao.deleteCategories(account.id, kind.name)
    repository.dao.deleteCategoryMemberships(account.id, kind.name)
    repository.dao.deleteCategoryOverrides(account.id, kind.name)
    // Inserts are sent in batches of at most 250 rows.
    categories
        .chunked(250)
        .forEach { categoryChunk ->
            repository.dao.insertCategories(
                categoryChunk.map { category ->
                    StoredCategory(account.id, category.kind.name, category.id, category.name)
                }
            )
        }
    // LIKE pattern matching every key of this kind.
    repository.dao.deleteCachedKeys(account.id, "${kind.name}:%")
}

/** Puts the staged rows of a kind in use, with its categories; run in a transaction. */
internal suspend fun SunsetRepository.commitImport(account: Account, kind: ContentKind, categories: List<Category>) {
    refreshCategories(this, account, kind, categories)
    dao.commitStaged(account.id, kind.name)
}
