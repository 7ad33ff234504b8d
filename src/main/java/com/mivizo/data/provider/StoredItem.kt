/*
 * Plain holder pairing an account and content key with a JSON text payload.
 */
package com.mivizo.data.provider

data class StoredItem(
    val accountId: String,
    val contentKey: String,
    val json: String,
)
