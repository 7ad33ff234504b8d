package com.mivizo.core

/** Adult/+18 category classifier. */
object AdultContent {
    val regex = Regex(
        "adult|xxx|\\+ ?18|porn|erotic|sex|hot ?(movies|tv|channels)|solo adultos",
        // Providers name categories in any case ("ADULTOS XXX"); the lock must catch them all.
        RegexOption.IGNORE_CASE,
    )

    fun isAdultCategory(name: String): Boolean = regex.containsMatchIn(name)

    /** True when the item's namespaced category key is among [keys]. */
    fun isAdult(item: CatalogItem, keys: Set<String>): Boolean =
        keys.isNotEmpty() && item.categoryKey in keys

    fun keys(categories: List<Category>): Set<String> =
        categories.filter { isAdultCategory(it.name) }.map { "${it.kind}:${it.id}" }.toSet()
}
