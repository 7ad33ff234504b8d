package com.mivizo.data.provider

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

// One class serves two delete statements; statementId picks which query is built.
class CatalogDao_Impl8(
  __db: RoomDatabase,
  val statementId: Int,
) : SharedSQLiteStatement(__db) {
  /**
   * Any id but 0 builds the staging delete, which binds two arguments instead of one.
   */
  public override fun createQuery(): String = when (this.statementId) {
    0 -> "DELETE FROM catalog_items WHERE accountId = ?"
    else -> "DELETE FROM catalog_entries WHERE accountId = ? AND staging = ?"
  }
}
