package com.mivizo.data.provider

import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import java.util.concurrent.CancellationException

internal suspend fun SunsetRepository.convertLegacyCache(account: Account) {
  val blobs = dao.items(account.id)
  // With nothing stored there is nothing to convert, so the delete below is skipped too.
  if (blobs.isEmpty()) return
  // Rewrites the stored items in chunks of 500; an item that cannot be read or sanitized is skipped.
  // The account's legacy items are deleted once every chunk has been written.
  for (chunk in blobs.chunked(500)) {
    dao.insertItems(
      chunk.mapNotNull { stored ->
        try {
          MetadataSanitizer.item(gson.fromJson(stored.json, CatalogItem::class.java), account.credentials).let {
            it.toEntry(account.id)
          }
        } catch (error: CancellationException) {
          // Cancellation must propagate; the generic catch below would otherwise swallow it as a
          // skipped item.
          throw error
        } catch (_: Exception) {
          null
        }
      },
    )
  }
  dao.deleteItems(account.id)
}
