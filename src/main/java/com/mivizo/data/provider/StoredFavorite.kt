package com.mivizo.data.provider

/**
 * Equal when account and key match, so a set holds each pair once.
 */
data class StoredFavorite(
    val accountId: String,
    val contentKey: String,
)
