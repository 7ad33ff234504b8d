/*
 * Returns the account's stored favorites as a set, dropping any duplicates.
 */
package com.mivizo.data.provider

suspend fun SunsetRepository.favorites(accountId: String): Set<String> = dao.favorites(accountId).toSet()
