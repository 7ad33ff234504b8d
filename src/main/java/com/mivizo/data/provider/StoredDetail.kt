/*
 * Room row for content_details: one unparsed JSON text per account and content key.
 */
package com.mivizo.data.provider

import androidx.room.Entity

@Entity(tableName = "content_details", primaryKeys = ["accountId", "contentKey"])
internal data class StoredDetail(
    val accountId: String,
    val contentKey: String,
    val json: String,
)
