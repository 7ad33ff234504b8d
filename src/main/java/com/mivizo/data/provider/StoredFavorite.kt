/*
 * Room row marking one content key as an account's favorite.
 */
package com.mivizo.data.provider

import androidx.room.Entity

/**
 * The composite key allows each account and content pair only once.
 */
@Entity(tableName = "favorites", primaryKeys = ["accountId", "contentKey"])
data class StoredFavorite(
    val accountId: String,
    val contentKey: String,
)
