/*
 * Room row for catalog_categories: one category name per account, kind and category id.
 */
package com.mivizo.data.provider

import androidx.room.Entity

@Entity(tableName = "catalog_categories", primaryKeys = ["accountId", "kind", "categoryId"])
internal data class StoredCategory(
    val accountId: String,
    val kind: String,
    val categoryId: String,
    val name: String,
)
