/*
 * Runs one prepared Room query against the database held by a CatalogDao_Impl and turns the
 * resulting cursor into Kotlin values, with the row mapping chosen by the classId given at
 * construction. call() switches on classId. Most branches map rows inline, while branches 5 and 9
 * delegate to queryEntries and queryDetails, which repeat the mappings of branches 1, 2, 4 and 8.
 * Every path opens a cursor with Room's query helper, resolves column indexes before reading rows,
 * and copies each row into a StoredItem, StoredEntry, StoredCategory, StoredProgress, a String or
 * an Int. A finally block then closes the cursor and releases the statement, so one instance
 * serves a single call, and the result is returned as Any? for the caller to cast.
 */
package com.mivizo.data.provider

import android.database.Cursor

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.RoomSQLiteQuery

import java.util.ArrayList
import java.util.concurrent.Callable

import androidx.room.util.query

/**
 * Wraps one bound query and one choice of row mapping in a Callable, so the work can be handed to
 * anything that accepts a Callable and run off the calling thread. Nothing is read from the
 * database until call() runs.
 */
internal class CatalogDaoQueryCallable : Callable<Any?> {
  /**
   * DAO instance whose own __db field supplies the database that every branch queries; this class
   * only reads that field and never reassigns it.
   */
  val __db: CatalogDao_Impl

  /**
   * Prepared query whose arguments are already bound by the caller. This class only executes it,
   * and every branch releases it in its finally block, so it is finished with once call() returns
   * or throws.
   */
  val __statement: RoomSQLiteQuery

  // Selects which of the DAO's queries this callable runs and how its rows are mapped.
  val classId: Int

  /**
   * Stores the three inputs and does no other work. The query stays pending until call(), so
   * building the callable costs nothing beyond these assignments.
   */
  public constructor(
    __db: CatalogDao_Impl,
    __statement: RoomSQLiteQuery,
    classId: Int,
  ) {
    // All three properties are val, so they are fixed for the life of the callable, and call()
    // always runs the statement and mapping chosen here.
    this.__db = __db
    this.__statement = __statement
    this.classId = classId
  }

  /**
   * Maps every row of the result into a StoredEntry and returns the list. It matches branches 1, 2
   * and 4 of call() column for column and is reached only through branch 5. A result missing any
   * of the twenty named columns fails before the first row is read. An empty result yields an
   * empty list, not null.
   */
  private fun queryEntries(): Any? {
    // Executes the statement with cursor copying turned off (the false argument) and no
    // cancellation signal (the null), so rows are read straight from the database until the cursor
    // is closed in finally.
    val _cursor_e: Cursor = query(__db.__db, __statement, false, null)
    // The try begins right after the cursor exists, so a throw during index lookup or row mapping
    // still reaches the cleanup below.
    try {
      // Indexes are looked up by column name once, before the loop, so the mapping does not depend
      // on the order of the SELECT list. getColumnIndexOrThrow throws if a name is absent, which
      // stops the method before any row is mapped.
      val _cursorIndexOfAccountId_e: Int = getColumnIndexOrThrow(_cursor_e, "accountId")
      val _cursorIndexOfContentKey_e: Int = getColumnIndexOrThrow(_cursor_e, "contentKey")
      val _cursorIndexOfStaging_e: Int = getColumnIndexOrThrow(_cursor_e, "staging")
      val _cursorIndexOfId_e: Int = getColumnIndexOrThrow(_cursor_e, "id")
      val _cursorIndexOfTitle_e: Int = getColumnIndexOrThrow(_cursor_e, "title")
      val _cursorIndexOfKind_e: Int = getColumnIndexOrThrow(_cursor_e, "kind")
      val _cursorIndexOfCategoryId_e: Int = getColumnIndexOrThrow(_cursor_e, "categoryId")
      val _cursorIndexOfImageUrl_e: Int = getColumnIndexOrThrow(_cursor_e, "imageUrl")
      val _cursorIndexOfBackdropUrl_e: Int = getColumnIndexOrThrow(_cursor_e, "backdropUrl")
      // extension is one of the columns the StoredEntry constructor call below forces non-null,
      // even though it is looked up like every optional column.
      val _cursorIndexOfExtension_e: Int = getColumnIndexOrThrow(_cursor_e, "extension")
      val _cursorIndexOfAddedSeconds_e: Int = getColumnIndexOrThrow(_cursor_e, "addedSeconds")
      val _cursorIndexOfYear_e: Int = getColumnIndexOrThrow(_cursor_e, "year")
      val _cursorIndexOfPlot_e: Int = getColumnIndexOrThrow(_cursor_e, "plot")
      val _cursorIndexOfCast_e: Int = getColumnIndexOrThrow(_cursor_e, "cast")
      val _cursorIndexOfGenre_e: Int = getColumnIndexOrThrow(_cursor_e, "genre")
      val _cursorIndexOfDurationSeconds_e: Int = getColumnIndexOrThrow(_cursor_e, "durationSeconds")
      // tmdbId is later read with getString, so a value stored as an integer comes back as its
      // decimal text, for example 603 becomes "603".
      val _cursorIndexOfTmdbId_e: Int = getColumnIndexOrThrow(_cursor_e, "tmdbId")
      val _cursorIndexOfTrailerUrl_e: Int = getColumnIndexOrThrow(_cursor_e, "trailerUrl")
      val _cursorIndexOfAliases_e: Int = getColumnIndexOrThrow(_cursor_e, "aliases")
      val _cursorIndexOfRating_e: Int = getColumnIndexOrThrow(_cursor_e, "rating")
      // The list is presized to the cursor's row count, so a five-row result allocates room for
      // five entries and the list never grows inside the loop.
      val _result_e: MutableList<StoredEntry> = ArrayList<StoredEntry>(_cursor_e.getCount())
      // The cursor starts before the first row and moveToNext returns false after the last one, so
      // a result with zero rows skips the loop and returns the empty list.
      while (_cursor_e.moveToNext()) {
        val _item_e: StoredEntry
        // Each nullable column uses the same pattern: isNull is checked first, and the typed
        // getter runs only for a real value. This keeps SQL NULL apart from an empty string or a
        // zero.
        val _tmpAccountId_e: String?
        if (_cursor_e.isNull(_cursorIndexOfAccountId_e)) {
          _tmpAccountId_e = null
        } else {
          _tmpAccountId_e = _cursor_e.getString(_cursorIndexOfAccountId_e)
        }
        val _tmpContentKey_e: String?
        if (_cursor_e.isNull(_cursorIndexOfContentKey_e)) {
          _tmpContentKey_e = null
        } else {
          _tmpContentKey_e = _cursor_e.getString(_cursorIndexOfContentKey_e)
        }
        // staging is read as a primitive Int with no isNull check, so it has no null branch and
        // feeds StoredEntry directly as an Int.
        val _tmpStaging_e: Int
        _tmpStaging_e = _cursor_e.getInt(_cursorIndexOfStaging_e)
        val _tmpId_e: String?
        if (_cursor_e.isNull(_cursorIndexOfId_e)) {
          _tmpId_e = null
        } else {
          _tmpId_e = _cursor_e.getString(_cursorIndexOfId_e)
        }
        val _tmpTitle_e: String?
        if (_cursor_e.isNull(_cursorIndexOfTitle_e)) {
          _tmpTitle_e = null
        } else {
          _tmpTitle_e = _cursor_e.getString(_cursorIndexOfTitle_e)
        }
        val _tmpKind_e: String?
        if (_cursor_e.isNull(_cursorIndexOfKind_e)) {
          _tmpKind_e = null
        } else {
          _tmpKind_e = _cursor_e.getString(_cursorIndexOfKind_e)
        }
        val _tmpCategoryId_e: String?
        if (_cursor_e.isNull(_cursorIndexOfCategoryId_e)) {
          _tmpCategoryId_e = null
        } else {
          _tmpCategoryId_e = _cursor_e.getString(_cursorIndexOfCategoryId_e)
        }
        val _tmpImageUrl_e: String?
        if (_cursor_e.isNull(_cursorIndexOfImageUrl_e)) {
          _tmpImageUrl_e = null
        } else {
          _tmpImageUrl_e = _cursor_e.getString(_cursorIndexOfImageUrl_e)
        }
        val _tmpBackdropUrl_e: String?
        if (_cursor_e.isNull(_cursorIndexOfBackdropUrl_e)) {
          _tmpBackdropUrl_e = null
        } else {
          _tmpBackdropUrl_e = _cursor_e.getString(_cursorIndexOfBackdropUrl_e)
        }
        val _tmpExtension_e: String?
        if (_cursor_e.isNull(_cursorIndexOfExtension_e)) {
          _tmpExtension_e = null
        } else {
          _tmpExtension_e = _cursor_e.getString(_cursorIndexOfExtension_e)
        }
        // addedSeconds is kept as a nullable Long, so a NULL column becomes null rather than 0 and
        // callers can tell a missing value from a stored zero.
        val _tmpAddedSeconds_e: Long?
        if (_cursor_e.isNull(_cursorIndexOfAddedSeconds_e)) {
          _tmpAddedSeconds_e = null
        } else {
          _tmpAddedSeconds_e = _cursor_e.getLong(_cursorIndexOfAddedSeconds_e)
        }
        // year is read as text. A column holding the integer 1999 comes back as the string "1999",
        // and NULL stays null.
        val _tmpYear_e: String?
        if (_cursor_e.isNull(_cursorIndexOfYear_e)) {
          _tmpYear_e = null
        } else {
          _tmpYear_e = _cursor_e.getString(_cursorIndexOfYear_e)
        }
        val _tmpPlot_e: String?
        if (_cursor_e.isNull(_cursorIndexOfPlot_e)) {
          _tmpPlot_e = null
        } else {
          _tmpPlot_e = _cursor_e.getString(_cursorIndexOfPlot_e)
        }
        val _tmpCast_e: String?
        if (_cursor_e.isNull(_cursorIndexOfCast_e)) {
          _tmpCast_e = null
        } else {
          _tmpCast_e = _cursor_e.getString(_cursorIndexOfCast_e)
        }
        val _tmpGenre_e: String?
        if (_cursor_e.isNull(_cursorIndexOfGenre_e)) {
          _tmpGenre_e = null
        } else {
          _tmpGenre_e = _cursor_e.getString(_cursorIndexOfGenre_e)
        }
        // durationSeconds is nullable like addedSeconds. Only a NULL column produces null, and any
        // stored number, including 0, is passed on as read.
        val _tmpDurationSeconds_e: Long?
        if (_cursor_e.isNull(_cursorIndexOfDurationSeconds_e)) {
          _tmpDurationSeconds_e = null
        } else {
          _tmpDurationSeconds_e = _cursor_e.getLong(_cursorIndexOfDurationSeconds_e)
        }
        val _tmpTmdbId_e: String?
        if (_cursor_e.isNull(_cursorIndexOfTmdbId_e)) {
          _tmpTmdbId_e = null
        } else {
          _tmpTmdbId_e = _cursor_e.getString(_cursorIndexOfTmdbId_e)
        }
        val _tmpTrailerUrl_e: String?
        if (_cursor_e.isNull(_cursorIndexOfTrailerUrl_e)) {
          _tmpTrailerUrl_e = null
        } else {
          _tmpTrailerUrl_e = _cursor_e.getString(_cursorIndexOfTrailerUrl_e)
        }
        val _tmpAliases_e: String?
        if (_cursor_e.isNull(_cursorIndexOfAliases_e)) {
          _tmpAliases_e = null
        } else {
          _tmpAliases_e = _cursor_e.getString(_cursorIndexOfAliases_e)
        }
        // rating is read with getDouble, so an integer stored in the column, such as 7, arrives as
        // 7.0. A NULL stays null.
        val _tmpRating_e: Double?
        if (_cursor_e.isNull(_cursorIndexOfRating_e)) {
          _tmpRating_e = null
        } else {
          _tmpRating_e = _cursor_e.getDouble(_cursorIndexOfRating_e)
        }
        // The !! operators mark the columns StoredEntry requires: accountId, contentKey, id,
        // title, kind, categoryId, extension, cast and aliases. A NULL in any of them throws a
        // NullPointerException on that row, which abandons the whole list. The other values pass
        // through as nullable arguments in positional order.
        _item_e = StoredEntry(_tmpAccountId_e!!, _tmpContentKey_e!!, _tmpStaging_e, _tmpId_e!!, _tmpTitle_e!!, _tmpKind_e!!, _tmpCategoryId_e!!, _tmpImageUrl_e, _tmpBackdropUrl_e, _tmpExtension_e!!, _tmpAddedSeconds_e, _tmpYear_e, _tmpPlot_e, _tmpCast_e!!, _tmpGenre_e, _tmpDurationSeconds_e, _tmpTmdbId_e, _tmpTrailerUrl_e, _tmpAliases_e!!, _tmpRating_e)
        // Rows are appended in cursor order, so any ORDER BY in the bound query decides the order
        // of the returned list.
        _result_e.add(_item_e)
      }
      // Returning from inside try still runs finally, so the cursor is closed and the statement
      // released before the caller receives the list.
      return _result_e
    } finally {
      // The cursor is closed before the statement is released, and both steps run whether the
      // mapping finished normally or threw.
      _cursor_e.close()
      // release hands the statement back to Room once its cursor is gone; nothing in this class
      // touches __statement after this point.
      __statement.release()
    }
  }

  /**
   * Maps each row to a StoredDetail built from accountId, contentKey and json, matching branch 8
   * of call(); it is reached only through branch 9. All three columns are required, and the json
   * text is passed on exactly as stored.
   */
  private fun queryDetails(): Any? {
    // Uses the same query call, without copying and without a cancellation signal, as every branch
    // in call().
    val _cursor_d: Cursor = query(__db.__db, __statement, false, null)
    try {
      val _cursorIndexOfAccountId_d: Int = getColumnIndexOrThrow(_cursor_d, "accountId")
      val _cursorIndexOfContentKey_d: Int = getColumnIndexOrThrow(_cursor_d, "contentKey")
      // json is fetched as raw text; nothing in this class parses or checks it.
      val _cursorIndexOfJson_d: Int = getColumnIndexOrThrow(_cursor_d, "json")
      // The list is presized to the row count, and a query matching nothing returns an empty list.
      val _result_d: MutableList<StoredDetail> = ArrayList<StoredDetail>(_cursor_d.getCount())
      while (_cursor_d.moveToNext()) {
        val _item_d: StoredDetail
        val _tmpAccountId_d: String?
        if (_cursor_d.isNull(_cursorIndexOfAccountId_d)) {
          _tmpAccountId_d = null
        } else {
          _tmpAccountId_d = _cursor_d.getString(_cursorIndexOfAccountId_d)
        }
        val _tmpContentKey_d: String?
        if (_cursor_d.isNull(_cursorIndexOfContentKey_d)) {
          _tmpContentKey_d = null
        } else {
          _tmpContentKey_d = _cursor_d.getString(_cursorIndexOfContentKey_d)
        }
        val _tmpJson_d: String?
        if (_cursor_d.isNull(_cursorIndexOfJson_d)) {
          _tmpJson_d = null
        } else {
          _tmpJson_d = _cursor_d.getString(_cursorIndexOfJson_d)
        }
        // All three values are forced non-null. A NULL in accountId, contentKey or json throws,
        // and the rows already collected are lost because the list is never returned.
        _item_d = StoredDetail(_tmpAccountId_d!!, _tmpContentKey_d!!, _tmpJson_d!!)
        _result_d.add(_item_d)
      }
      return _result_d
    } finally {
      // Cleanup order matches the other branches: close the cursor, then release the statement.
      _cursor_d.close()
      __statement.release()
    }
  }

  /**
   * Dispatches on classId and returns that branch's result as Any?. The results are lists of
   * StoredItem (0), StoredEntry (1, 2, 4, 5), StoredCategory (6), StoredDetail (8, 9), nullable
   * String (10) or StoredProgress (any other value), or a single nullable Int (3) or String (7).
   * Each branch runs the statement once and always closes its cursor and releases the statement,
   * even when mapping throws.
   */
  public override fun call(): Any? {
    // Any value outside 0 to 10, including a negative one, falls through to the else branch. For
    // example, classId 11 and -1 both map rows as StoredProgress.
    when (classId) {
      // Branch 0 reads accountId, contentKey and json into StoredItem. These are the same three
      // columns the detail branches use, but they go into a different type.
      0 -> {
        // Opens the cursor for branch 0 exactly as every other branch does, so only the mapping
        // below differs.
        val _cursor: Cursor = query(__db.__db, __statement, false, null)
        try {
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "accountId")
          val _cursorIndexOfContentKey: Int = getColumnIndexOrThrow(_cursor, "contentKey")
          val _cursorIndexOfJson: Int = getColumnIndexOrThrow(_cursor, "json")
          // The result is always a non-null list, empty when the query matches nothing, and
          // presized to the row count.
          val _result: MutableList<StoredItem> = ArrayList<StoredItem>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: StoredItem
            val _tmpAccountId: String?
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null
            } else {
              _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId)
            }
            val _tmpContentKey: String?
            if (_cursor.isNull(_cursorIndexOfContentKey)) {
              _tmpContentKey = null
            } else {
              _tmpContentKey = _cursor.getString(_cursorIndexOfContentKey)
            }
            val _tmpJson: String?
            if (_cursor.isNull(_cursorIndexOfJson)) {
              _tmpJson = null
            } else {
              _tmpJson = _cursor.getString(_cursorIndexOfJson)
            }
            // All three StoredItem fields are required, so a NULL in any of them throws here
            // instead of producing a partial item.
            _item = StoredItem(_tmpAccountId!!, _tmpContentKey!!, _tmpJson!!)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          __statement.release()
        }
      }
      // Branches 1, 2 and 4 each repeat the full StoredEntry mapping inline. They differ only in
      // which query the caller bound into __statement, and branch 5 gets the same result shape
      // through queryEntries.
      1 -> {
        val _cursor_1: Cursor = query(__db.__db, __statement, false, null)
        try {
          val _cursorIndexOfAccountId_1: Int = getColumnIndexOrThrow(_cursor_1, "accountId")
          val _cursorIndexOfContentKey_1: Int = getColumnIndexOrThrow(_cursor_1, "contentKey")
          // As in queryEntries, staging is later read as a plain Int with no null check.
          val _cursorIndexOfStaging: Int = getColumnIndexOrThrow(_cursor_1, "staging")
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor_1, "id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor_1, "title")
          val _cursorIndexOfKind: Int = getColumnIndexOrThrow(_cursor_1, "kind")
          val _cursorIndexOfCategoryId: Int = getColumnIndexOrThrow(_cursor_1, "categoryId")
          val _cursorIndexOfImageUrl: Int = getColumnIndexOrThrow(_cursor_1, "imageUrl")
          val _cursorIndexOfBackdropUrl: Int = getColumnIndexOrThrow(_cursor_1, "backdropUrl")
          val _cursorIndexOfExtension: Int = getColumnIndexOrThrow(_cursor_1, "extension")
          val _cursorIndexOfAddedSeconds: Int = getColumnIndexOrThrow(_cursor_1, "addedSeconds")
          val _cursorIndexOfYear: Int = getColumnIndexOrThrow(_cursor_1, "year")
          val _cursorIndexOfPlot: Int = getColumnIndexOrThrow(_cursor_1, "plot")
          val _cursorIndexOfCast: Int = getColumnIndexOrThrow(_cursor_1, "cast")
          val _cursorIndexOfGenre: Int = getColumnIndexOrThrow(_cursor_1, "genre")
          val _cursorIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_cursor_1, "durationSeconds")
          val _cursorIndexOfTmdbId: Int = getColumnIndexOrThrow(_cursor_1, "tmdbId")
          val _cursorIndexOfTrailerUrl: Int = getColumnIndexOrThrow(_cursor_1, "trailerUrl")
          val _cursorIndexOfAliases: Int = getColumnIndexOrThrow(_cursor_1, "aliases")
          val _cursorIndexOfRating: Int = getColumnIndexOrThrow(_cursor_1, "rating")
          // As in every list branch, an empty cursor yields an empty list, never null.
          val _result_1: MutableList<StoredEntry> = ArrayList<StoredEntry>(_cursor_1.getCount())
          while (_cursor_1.moveToNext()) {
            val _item_1: StoredEntry
            val _tmpAccountId_1: String?
            if (_cursor_1.isNull(_cursorIndexOfAccountId_1)) {
              _tmpAccountId_1 = null
            } else {
              _tmpAccountId_1 = _cursor_1.getString(_cursorIndexOfAccountId_1)
            }
            val _tmpContentKey_1: String?
            if (_cursor_1.isNull(_cursorIndexOfContentKey_1)) {
              _tmpContentKey_1 = null
            } else {
              _tmpContentKey_1 = _cursor_1.getString(_cursorIndexOfContentKey_1)
            }
            val _tmpStaging: Int
            _tmpStaging = _cursor_1.getInt(_cursorIndexOfStaging)
            val _tmpId: String?
            if (_cursor_1.isNull(_cursorIndexOfId)) {
              _tmpId = null
            } else {
              _tmpId = _cursor_1.getString(_cursorIndexOfId)
            }
            val _tmpTitle: String?
            if (_cursor_1.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null
            } else {
              _tmpTitle = _cursor_1.getString(_cursorIndexOfTitle)
            }
            val _tmpKind: String?
            if (_cursor_1.isNull(_cursorIndexOfKind)) {
              _tmpKind = null
            } else {
              _tmpKind = _cursor_1.getString(_cursorIndexOfKind)
            }
            val _tmpCategoryId: String?
            if (_cursor_1.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null
            } else {
              _tmpCategoryId = _cursor_1.getString(_cursorIndexOfCategoryId)
            }
            val _tmpImageUrl: String?
            if (_cursor_1.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null
            } else {
              _tmpImageUrl = _cursor_1.getString(_cursorIndexOfImageUrl)
            }
            val _tmpBackdropUrl: String?
            if (_cursor_1.isNull(_cursorIndexOfBackdropUrl)) {
              _tmpBackdropUrl = null
            } else {
              _tmpBackdropUrl = _cursor_1.getString(_cursorIndexOfBackdropUrl)
            }
            val _tmpExtension: String?
            if (_cursor_1.isNull(_cursorIndexOfExtension)) {
              _tmpExtension = null
            } else {
              _tmpExtension = _cursor_1.getString(_cursorIndexOfExtension)
            }
            val _tmpAddedSeconds: Long?
            if (_cursor_1.isNull(_cursorIndexOfAddedSeconds)) {
              _tmpAddedSeconds = null
            } else {
              _tmpAddedSeconds = _cursor_1.getLong(_cursorIndexOfAddedSeconds)
            }
            val _tmpYear: String?
            if (_cursor_1.isNull(_cursorIndexOfYear)) {
              _tmpYear = null
            } else {
              _tmpYear = _cursor_1.getString(_cursorIndexOfYear)
            }
            val _tmpPlot: String?
            if (_cursor_1.isNull(_cursorIndexOfPlot)) {
              _tmpPlot = null
            } else {
              _tmpPlot = _cursor_1.getString(_cursorIndexOfPlot)
            }
            val _tmpCast: String?
            if (_cursor_1.isNull(_cursorIndexOfCast)) {
              _tmpCast = null
            } else {
              _tmpCast = _cursor_1.getString(_cursorIndexOfCast)
            }
            val _tmpGenre: String?
            if (_cursor_1.isNull(_cursorIndexOfGenre)) {
              _tmpGenre = null
            } else {
              _tmpGenre = _cursor_1.getString(_cursorIndexOfGenre)
            }
            val _tmpDurationSeconds: Long?
            if (_cursor_1.isNull(_cursorIndexOfDurationSeconds)) {
              _tmpDurationSeconds = null
            } else {
              _tmpDurationSeconds = _cursor_1.getLong(_cursorIndexOfDurationSeconds)
            }
            val _tmpTmdbId: String?
            if (_cursor_1.isNull(_cursorIndexOfTmdbId)) {
              _tmpTmdbId = null
            } else {
              _tmpTmdbId = _cursor_1.getString(_cursorIndexOfTmdbId)
            }
            val _tmpTrailerUrl: String?
            if (_cursor_1.isNull(_cursorIndexOfTrailerUrl)) {
              _tmpTrailerUrl = null
            } else {
              _tmpTrailerUrl = _cursor_1.getString(_cursorIndexOfTrailerUrl)
            }
            val _tmpAliases: String?
            if (_cursor_1.isNull(_cursorIndexOfAliases)) {
              _tmpAliases = null
            } else {
              _tmpAliases = _cursor_1.getString(_cursorIndexOfAliases)
            }
            val _tmpRating: Double?
            if (_cursor_1.isNull(_cursorIndexOfRating)) {
              _tmpRating = null
            } else {
              _tmpRating = _cursor_1.getDouble(_cursorIndexOfRating)
            }
            // Arguments are positional and must follow StoredEntry's parameter order. Required
            // text columns carry !!, nullable ones pass straight through, and staging is passed as
            // the Int read above.
            _item_1 = StoredEntry(_tmpAccountId_1!!, _tmpContentKey_1!!, _tmpStaging, _tmpId!!, _tmpTitle!!, _tmpKind!!, _tmpCategoryId!!, _tmpImageUrl, _tmpBackdropUrl, _tmpExtension!!, _tmpAddedSeconds, _tmpYear, _tmpPlot, _tmpCast!!, _tmpGenre, _tmpDurationSeconds, _tmpTmdbId, _tmpTrailerUrl, _tmpAliases!!, _tmpRating)
            _result_1.add(_item_1)
          }
          // The list is fully built before finally runs, so it no longer depends on the cursor
          // when it reaches the caller.
          return _result_1
        } finally {
          _cursor_1.close()
          __statement.release()
        }
      }
      // Branch 2 uses the same mapping as branch 1. Because the column lookups are local, a change
      // to StoredEntry's columns has to be mirrored here, in branches 1 and 4, and in
      // queryEntries.
      2 -> {
        val _cursor_2: Cursor = query(__db.__db, __statement, false, null)
        try {
          val _cursorIndexOfAccountId_2: Int = getColumnIndexOrThrow(_cursor_2, "accountId")
          val _cursorIndexOfContentKey_2: Int = getColumnIndexOrThrow(_cursor_2, "contentKey")
          val _cursorIndexOfStaging_1: Int = getColumnIndexOrThrow(_cursor_2, "staging")
          val _cursorIndexOfId_1: Int = getColumnIndexOrThrow(_cursor_2, "id")
          val _cursorIndexOfTitle_1: Int = getColumnIndexOrThrow(_cursor_2, "title")
          val _cursorIndexOfKind_1: Int = getColumnIndexOrThrow(_cursor_2, "kind")
          val _cursorIndexOfCategoryId_1: Int = getColumnIndexOrThrow(_cursor_2, "categoryId")
          val _cursorIndexOfImageUrl_1: Int = getColumnIndexOrThrow(_cursor_2, "imageUrl")
          val _cursorIndexOfBackdropUrl_1: Int = getColumnIndexOrThrow(_cursor_2, "backdropUrl")
          val _cursorIndexOfExtension_1: Int = getColumnIndexOrThrow(_cursor_2, "extension")
          val _cursorIndexOfAddedSeconds_1: Int = getColumnIndexOrThrow(_cursor_2, "addedSeconds")
          val _cursorIndexOfYear_1: Int = getColumnIndexOrThrow(_cursor_2, "year")
          val _cursorIndexOfPlot_1: Int = getColumnIndexOrThrow(_cursor_2, "plot")
          val _cursorIndexOfCast_1: Int = getColumnIndexOrThrow(_cursor_2, "cast")
          val _cursorIndexOfGenre_1: Int = getColumnIndexOrThrow(_cursor_2, "genre")
          val _cursorIndexOfDurationSeconds_1: Int = getColumnIndexOrThrow(_cursor_2, "durationSeconds")
          val _cursorIndexOfTmdbId_1: Int = getColumnIndexOrThrow(_cursor_2, "tmdbId")
          val _cursorIndexOfTrailerUrl_1: Int = getColumnIndexOrThrow(_cursor_2, "trailerUrl")
          val _cursorIndexOfAliases_1: Int = getColumnIndexOrThrow(_cursor_2, "aliases")
          val _cursorIndexOfRating_1: Int = getColumnIndexOrThrow(_cursor_2, "rating")
          // Presized to the row count, like the other StoredEntry branches.
          val _result_2: MutableList<StoredEntry> = ArrayList<StoredEntry>(_cursor_2.getCount())
          while (_cursor_2.moveToNext()) {
            val _item_2: StoredEntry
            val _tmpAccountId_2: String?
            if (_cursor_2.isNull(_cursorIndexOfAccountId_2)) {
              _tmpAccountId_2 = null
            } else {
              _tmpAccountId_2 = _cursor_2.getString(_cursorIndexOfAccountId_2)
            }
            val _tmpContentKey_2: String?
            if (_cursor_2.isNull(_cursorIndexOfContentKey_2)) {
              _tmpContentKey_2 = null
            } else {
              _tmpContentKey_2 = _cursor_2.getString(_cursorIndexOfContentKey_2)
            }
            val _tmpStaging_1: Int
            _tmpStaging_1 = _cursor_2.getInt(_cursorIndexOfStaging_1)
            val _tmpId_1: String?
            if (_cursor_2.isNull(_cursorIndexOfId_1)) {
              _tmpId_1 = null
            } else {
              _tmpId_1 = _cursor_2.getString(_cursorIndexOfId_1)
            }
            val _tmpTitle_1: String?
            if (_cursor_2.isNull(_cursorIndexOfTitle_1)) {
              _tmpTitle_1 = null
            } else {
              _tmpTitle_1 = _cursor_2.getString(_cursorIndexOfTitle_1)
            }
            val _tmpKind_1: String?
            if (_cursor_2.isNull(_cursorIndexOfKind_1)) {
              _tmpKind_1 = null
            } else {
              _tmpKind_1 = _cursor_2.getString(_cursorIndexOfKind_1)
            }
            val _tmpCategoryId_1: String?
            if (_cursor_2.isNull(_cursorIndexOfCategoryId_1)) {
              _tmpCategoryId_1 = null
            } else {
              _tmpCategoryId_1 = _cursor_2.getString(_cursorIndexOfCategoryId_1)
            }
            val _tmpImageUrl_1: String?
            if (_cursor_2.isNull(_cursorIndexOfImageUrl_1)) {
              _tmpImageUrl_1 = null
            } else {
              _tmpImageUrl_1 = _cursor_2.getString(_cursorIndexOfImageUrl_1)
            }
            val _tmpBackdropUrl_1: String?
            if (_cursor_2.isNull(_cursorIndexOfBackdropUrl_1)) {
              _tmpBackdropUrl_1 = null
            } else {
              _tmpBackdropUrl_1 = _cursor_2.getString(_cursorIndexOfBackdropUrl_1)
            }
            val _tmpExtension_1: String?
            if (_cursor_2.isNull(_cursorIndexOfExtension_1)) {
              _tmpExtension_1 = null
            } else {
              _tmpExtension_1 = _cursor_2.getString(_cursorIndexOfExtension_1)
            }
            val _tmpAddedSeconds_1: Long?
            if (_cursor_2.isNull(_cursorIndexOfAddedSeconds_1)) {
              _tmpAddedSeconds_1 = null
            } else {
              _tmpAddedSeconds_1 = _cursor_2.getLong(_cursorIndexOfAddedSeconds_1)
            }
            val _tmpYear_1: String?
            if (_cursor_2.isNull(_cursorIndexOfYear_1)) {
              _tmpYear_1 = null
            } else {
              _tmpYear_1 = _cursor_2.getString(_cursorIndexOfYear_1)
            }
            val _tmpPlot_1: String?
            if (_cursor_2.isNull(_cursorIndexOfPlot_1)) {
              _tmpPlot_1 = null
            } else {
              _tmpPlot_1 = _cursor_2.getString(_cursorIndexOfPlot_1)
            }
            val _tmpCast_1: String?
            if (_cursor_2.isNull(_cursorIndexOfCast_1)) {
              _tmpCast_1 = null
            } else {
              _tmpCast_1 = _cursor_2.getString(_cursorIndexOfCast_1)
            }
            val _tmpGenre_1: String?
            if (_cursor_2.isNull(_cursorIndexOfGenre_1)) {
              _tmpGenre_1 = null
            } else {
              _tmpGenre_1 = _cursor_2.getString(_cursorIndexOfGenre_1)
            }
            val _tmpDurationSeconds_1: Long?
            if (_cursor_2.isNull(_cursorIndexOfDurationSeconds_1)) {
              _tmpDurationSeconds_1 = null
            } else {
              _tmpDurationSeconds_1 = _cursor_2.getLong(_cursorIndexOfDurationSeconds_1)
            }
            val _tmpTmdbId_1: String?
            if (_cursor_2.isNull(_cursorIndexOfTmdbId_1)) {
              _tmpTmdbId_1 = null
            } else {
              _tmpTmdbId_1 = _cursor_2.getString(_cursorIndexOfTmdbId_1)
            }
            val _tmpTrailerUrl_1: String?
            if (_cursor_2.isNull(_cursorIndexOfTrailerUrl_1)) {
              _tmpTrailerUrl_1 = null
            } else {
              _tmpTrailerUrl_1 = _cursor_2.getString(_cursorIndexOfTrailerUrl_1)
            }
            val _tmpAliases_1: String?
            if (_cursor_2.isNull(_cursorIndexOfAliases_1)) {
              _tmpAliases_1 = null
            } else {
              _tmpAliases_1 = _cursor_2.getString(_cursorIndexOfAliases_1)
            }
            val _tmpRating_1: Double?
            if (_cursor_2.isNull(_cursorIndexOfRating_1)) {
              _tmpRating_1 = null
            } else {
              _tmpRating_1 = _cursor_2.getDouble(_cursorIndexOfRating_1)
            }
            // A NULL in any required column throws on the row where it appears, so rows already
            // added are discarded along with the list.
            _item_2 = StoredEntry(_tmpAccountId_2!!, _tmpContentKey_2!!, _tmpStaging_1, _tmpId_1!!, _tmpTitle_1!!, _tmpKind_1!!, _tmpCategoryId_1!!, _tmpImageUrl_1, _tmpBackdropUrl_1, _tmpExtension_1!!, _tmpAddedSeconds_1, _tmpYear_1, _tmpPlot_1, _tmpCast_1!!, _tmpGenre_1, _tmpDurationSeconds_1, _tmpTmdbId_1, _tmpTrailerUrl_1, _tmpAliases_1!!, _tmpRating_1)
            _result_2.add(_item_2)
          }
          return _result_2
        } finally {
          _cursor_2.close()
          __statement.release()
        }
      }
      // Branch 3 reads one scalar: the first column of the first row. Any further rows or columns
      // are ignored.
      3 -> {
        val _cursor_3: Cursor = query(__db.__db, __statement, false, null)
        try {
          // There are three outcomes. No rows gives null, a first row whose column 0 is NULL also
          // gives null, and a value such as 42 gives 42. The result alone cannot tell the first
          // two cases apart.
          val _result_3: Int?
          if (_cursor_3.moveToFirst()) {
            // Column 0 is read by position, not by name, so the query's first selected expression
            // must be the integer wanted.
            val _tmp: Int?
            if (_cursor_3.isNull(0)) {
              _tmp = null
            } else {
              _tmp = _cursor_3.getInt(0)
            }
            _result_3 = _tmp
          } else {
            _result_3 = null
          }
          return _result_3
        } finally {
          _cursor_3.close()
          __statement.release()
        }
      }
      // Branch 4 is another inline copy of the StoredEntry mapping, with its own numbered local
      // names so it does not clash with branches 1 and 2.
      4 -> {
        val _cursor_4: Cursor = query(__db.__db, __statement, false, null)
        try {
          val _cursorIndexOfAccountId_3: Int = getColumnIndexOrThrow(_cursor_4, "accountId")
          val _cursorIndexOfContentKey_3: Int = getColumnIndexOrThrow(_cursor_4, "contentKey")
          val _cursorIndexOfStaging_2: Int = getColumnIndexOrThrow(_cursor_4, "staging")
          val _cursorIndexOfId_2: Int = getColumnIndexOrThrow(_cursor_4, "id")
          val _cursorIndexOfTitle_2: Int = getColumnIndexOrThrow(_cursor_4, "title")
          val _cursorIndexOfKind_2: Int = getColumnIndexOrThrow(_cursor_4, "kind")
          val _cursorIndexOfCategoryId_2: Int = getColumnIndexOrThrow(_cursor_4, "categoryId")
          val _cursorIndexOfImageUrl_2: Int = getColumnIndexOrThrow(_cursor_4, "imageUrl")
          val _cursorIndexOfBackdropUrl_2: Int = getColumnIndexOrThrow(_cursor_4, "backdropUrl")
          val _cursorIndexOfExtension_2: Int = getColumnIndexOrThrow(_cursor_4, "extension")
          val _cursorIndexOfAddedSeconds_2: Int = getColumnIndexOrThrow(_cursor_4, "addedSeconds")
          val _cursorIndexOfYear_2: Int = getColumnIndexOrThrow(_cursor_4, "year")
          val _cursorIndexOfPlot_2: Int = getColumnIndexOrThrow(_cursor_4, "plot")
          val _cursorIndexOfCast_2: Int = getColumnIndexOrThrow(_cursor_4, "cast")
          val _cursorIndexOfGenre_2: Int = getColumnIndexOrThrow(_cursor_4, "genre")
          val _cursorIndexOfDurationSeconds_2: Int = getColumnIndexOrThrow(_cursor_4, "durationSeconds")
          val _cursorIndexOfTmdbId_2: Int = getColumnIndexOrThrow(_cursor_4, "tmdbId")
          val _cursorIndexOfTrailerUrl_2: Int = getColumnIndexOrThrow(_cursor_4, "trailerUrl")
          val _cursorIndexOfAliases_2: Int = getColumnIndexOrThrow(_cursor_4, "aliases")
          val _cursorIndexOfRating_2: Int = getColumnIndexOrThrow(_cursor_4, "rating")
          // An empty cursor gives an empty list. The StoredEntry construction below applies the
          // same required-column rules as the other copies.
          val _result_4: MutableList<StoredEntry> = ArrayList<StoredEntry>(_cursor_4.getCount())
          while (_cursor_4.moveToNext()) {
            val _item_3: StoredEntry
            val _tmpAccountId_3: String?
            if (_cursor_4.isNull(_cursorIndexOfAccountId_3)) {
              _tmpAccountId_3 = null
            } else {
              _tmpAccountId_3 = _cursor_4.getString(_cursorIndexOfAccountId_3)
            }
            val _tmpContentKey_3: String?
            if (_cursor_4.isNull(_cursorIndexOfContentKey_3)) {
              _tmpContentKey_3 = null
            } else {
              _tmpContentKey_3 = _cursor_4.getString(_cursorIndexOfContentKey_3)
            }
            val _tmpStaging_2: Int
            _tmpStaging_2 = _cursor_4.getInt(_cursorIndexOfStaging_2)
            val _tmpId_2: String?
            if (_cursor_4.isNull(_cursorIndexOfId_2)) {
              _tmpId_2 = null
            } else {
              _tmpId_2 = _cursor_4.getString(_cursorIndexOfId_2)
            }
            val _tmpTitle_2: String?
            if (_cursor_4.isNull(_cursorIndexOfTitle_2)) {
              _tmpTitle_2 = null
            } else {
              _tmpTitle_2 = _cursor_4.getString(_cursorIndexOfTitle_2)
            }
            val _tmpKind_2: String?
            if (_cursor_4.isNull(_cursorIndexOfKind_2)) {
              _tmpKind_2 = null
            } else {
              _tmpKind_2 = _cursor_4.getString(_cursorIndexOfKind_2)
            }
            val _tmpCategoryId_2: String?
            if (_cursor_4.isNull(_cursorIndexOfCategoryId_2)) {
              _tmpCategoryId_2 = null
            } else {
              _tmpCategoryId_2 = _cursor_4.getString(_cursorIndexOfCategoryId_2)
            }
            val _tmpImageUrl_2: String?
            if (_cursor_4.isNull(_cursorIndexOfImageUrl_2)) {
              _tmpImageUrl_2 = null
            } else {
              _tmpImageUrl_2 = _cursor_4.getString(_cursorIndexOfImageUrl_2)
            }
            val _tmpBackdropUrl_2: String?
            if (_cursor_4.isNull(_cursorIndexOfBackdropUrl_2)) {
              _tmpBackdropUrl_2 = null
            } else {
              _tmpBackdropUrl_2 = _cursor_4.getString(_cursorIndexOfBackdropUrl_2)
            }
            val _tmpExtension_2: String?
            if (_cursor_4.isNull(_cursorIndexOfExtension_2)) {
              _tmpExtension_2 = null
            } else {
              _tmpExtension_2 = _cursor_4.getString(_cursorIndexOfExtension_2)
            }
            val _tmpAddedSeconds_2: Long?
            if (_cursor_4.isNull(_cursorIndexOfAddedSeconds_2)) {
              _tmpAddedSeconds_2 = null
            } else {
              _tmpAddedSeconds_2 = _cursor_4.getLong(_cursorIndexOfAddedSeconds_2)
            }
            val _tmpYear_2: String?
            if (_cursor_4.isNull(_cursorIndexOfYear_2)) {
              _tmpYear_2 = null
            } else {
              _tmpYear_2 = _cursor_4.getString(_cursorIndexOfYear_2)
            }
            val _tmpPlot_2: String?
            if (_cursor_4.isNull(_cursorIndexOfPlot_2)) {
              _tmpPlot_2 = null
            } else {
              _tmpPlot_2 = _cursor_4.getString(_cursorIndexOfPlot_2)
            }
            val _tmpCast_2: String?
            if (_cursor_4.isNull(_cursorIndexOfCast_2)) {
              _tmpCast_2 = null
            } else {
              _tmpCast_2 = _cursor_4.getString(_cursorIndexOfCast_2)
            }
            val _tmpGenre_2: String?
            if (_cursor_4.isNull(_cursorIndexOfGenre_2)) {
              _tmpGenre_2 = null
            } else {
              _tmpGenre_2 = _cursor_4.getString(_cursorIndexOfGenre_2)
            }
            val _tmpDurationSeconds_2: Long?
            if (_cursor_4.isNull(_cursorIndexOfDurationSeconds_2)) {
              _tmpDurationSeconds_2 = null
            } else {
              _tmpDurationSeconds_2 = _cursor_4.getLong(_cursorIndexOfDurationSeconds_2)
            }
            val _tmpTmdbId_2: String?
            if (_cursor_4.isNull(_cursorIndexOfTmdbId_2)) {
              _tmpTmdbId_2 = null
            } else {
              _tmpTmdbId_2 = _cursor_4.getString(_cursorIndexOfTmdbId_2)
            }
            val _tmpTrailerUrl_2: String?
            if (_cursor_4.isNull(_cursorIndexOfTrailerUrl_2)) {
              _tmpTrailerUrl_2 = null
            } else {
              _tmpTrailerUrl_2 = _cursor_4.getString(_cursorIndexOfTrailerUrl_2)
            }
            val _tmpAliases_2: String?
            if (_cursor_4.isNull(_cursorIndexOfAliases_2)) {
              _tmpAliases_2 = null
            } else {
              _tmpAliases_2 = _cursor_4.getString(_cursorIndexOfAliases_2)
            }
            val _tmpRating_2: Double?
            if (_cursor_4.isNull(_cursorIndexOfRating_2)) {
              _tmpRating_2 = null
            } else {
              _tmpRating_2 = _cursor_4.getDouble(_cursorIndexOfRating_2)
            }
            // The same nine columns are forced non-null here as in branches 1 and 2 and in
            // queryEntries.
            _item_3 = StoredEntry(_tmpAccountId_3!!, _tmpContentKey_3!!, _tmpStaging_2, _tmpId_2!!, _tmpTitle_2!!, _tmpKind_2!!, _tmpCategoryId_2!!, _tmpImageUrl_2, _tmpBackdropUrl_2, _tmpExtension_2!!, _tmpAddedSeconds_2, _tmpYear_2, _tmpPlot_2, _tmpCast_2!!, _tmpGenre_2, _tmpDurationSeconds_2, _tmpTmdbId_2, _tmpTrailerUrl_2, _tmpAliases_2!!, _tmpRating_2)
            _result_4.add(_item_3)
          }
          return _result_4
        } finally {
          _cursor_4.close()
          __statement.release()
        }
      }
      // Branch 5 delegates to queryEntries, which returns the same list shape as branches 1, 2 and
      // 4 and applies the same close-then-release cleanup.
      5 -> return queryEntries()
      // Branch 6 maps accountId, kind, categoryId and name into StoredCategory, and all four
      // columns are required.
      6 -> {
        val _cursor_5: Cursor = query(__db.__db, __statement, false, null)
        try {
          val _cursorIndexOfAccountId_4: Int = getColumnIndexOrThrow(_cursor_5, "accountId")
          val _cursorIndexOfKind_3: Int = getColumnIndexOrThrow(_cursor_5, "kind")
          val _cursorIndexOfCategoryId_3: Int = getColumnIndexOrThrow(_cursor_5, "categoryId")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor_5, "name")
          // Presized to the row count; a query with no matching rows returns an empty list.
          val _result_5: MutableList<StoredCategory> = ArrayList<StoredCategory>(_cursor_5.getCount())
          while (_cursor_5.moveToNext()) {
            val _item_4: StoredCategory
            val _tmpAccountId_4: String?
            if (_cursor_5.isNull(_cursorIndexOfAccountId_4)) {
              _tmpAccountId_4 = null
            } else {
              _tmpAccountId_4 = _cursor_5.getString(_cursorIndexOfAccountId_4)
            }
            val _tmpKind_3: String?
            if (_cursor_5.isNull(_cursorIndexOfKind_3)) {
              _tmpKind_3 = null
            } else {
              _tmpKind_3 = _cursor_5.getString(_cursorIndexOfKind_3)
            }
            val _tmpCategoryId_3: String?
            if (_cursor_5.isNull(_cursorIndexOfCategoryId_3)) {
              _tmpCategoryId_3 = null
            } else {
              _tmpCategoryId_3 = _cursor_5.getString(_cursorIndexOfCategoryId_3)
            }
            val _tmpName: String?
            if (_cursor_5.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor_5.getString(_cursorIndexOfName)
            }
            // A NULL in any of the four columns throws a NullPointerException. Otherwise each
            // value is passed on as read, with categoryId kept as text rather than converted to a
            // number.
            _item_4 = StoredCategory(_tmpAccountId_4!!, _tmpKind_3!!, _tmpCategoryId_3!!, _tmpName!!)
            _result_5.add(_item_4)
          }
          return _result_5
        } finally {
          _cursor_5.close()
          __statement.release()
        }
      }
      // Branch 7 is the text counterpart of branch 3. It returns column 0 of the first row as a
      // nullable String, or null when there are no rows.
      7 -> {
        val _cursor_6: Cursor = query(__db.__db, __statement, false, null)
        try {
          // As in branch 3, an empty result and a NULL first value both produce null, and extra
          // rows are never read.
          val _result_6: String?
          if (_cursor_6.moveToFirst()) {
            val _tmp_1: String?
            if (_cursor_6.isNull(0)) {
              _tmp_1 = null
            } else {
              // Column 0 is read by position, so the first selected expression of the bound query
              // decides the value returned.
              _tmp_1 = _cursor_6.getString(0)
            }
            _result_6 = _tmp_1
          } else {
            _result_6 = null
          }
          return _result_6
        } finally {
          _cursor_6.close()
          __statement.release()
        }
      }
      // Branch 8 builds StoredDetail rows, and queryDetails, used by branch 9, duplicates it. The
      // two must stay in step if StoredDetail's columns change.
      8 -> {
        val _cursor_7: Cursor = query(__db.__db, __statement, false, null)
        try {
          val _cursorIndexOfAccountId_5: Int = getColumnIndexOrThrow(_cursor_7, "accountId")
          val _cursorIndexOfContentKey_4: Int = getColumnIndexOrThrow(_cursor_7, "contentKey")
          val _cursorIndexOfJson_1: Int = getColumnIndexOrThrow(_cursor_7, "json")
          // Presized to the row count; an empty result gives an empty list.
          val _result_7: MutableList<StoredDetail> = ArrayList<StoredDetail>(_cursor_7.getCount())
          while (_cursor_7.moveToNext()) {
            val _item_5: StoredDetail
            val _tmpAccountId_5: String?
            if (_cursor_7.isNull(_cursorIndexOfAccountId_5)) {
              _tmpAccountId_5 = null
            } else {
              _tmpAccountId_5 = _cursor_7.getString(_cursorIndexOfAccountId_5)
            }
            val _tmpContentKey_4: String?
            if (_cursor_7.isNull(_cursorIndexOfContentKey_4)) {
              _tmpContentKey_4 = null
            } else {
              _tmpContentKey_4 = _cursor_7.getString(_cursorIndexOfContentKey_4)
            }
            val _tmpJson_1: String?
            if (_cursor_7.isNull(_cursorIndexOfJson_1)) {
              _tmpJson_1 = null
            } else {
              _tmpJson_1 = _cursor_7.getString(_cursorIndexOfJson_1)
            }
            // All three columns are forced non-null, as in queryDetails, so a NULL throws and
            // abandons the partial list.
            _item_5 = StoredDetail(_tmpAccountId_5!!, _tmpContentKey_4!!, _tmpJson_1!!)
            _result_7.add(_item_5)
          }
          return _result_7
        } finally {
          _cursor_7.close()
          __statement.release()
        }
      }
      // Branch 9 delegates to queryDetails and returns the same StoredDetail list shape as branch
      // 8.
      9 -> return queryDetails()
      // Branch 10 collects column 0 of every row into a list of nullable strings. Unlike the
      // entity branches, a NULL becomes a null element instead of throwing.
      10 -> {
        val _cursor_8: Cursor = query(__db.__db, __statement, false, null)
        try {
          // For example, three rows holding x, NULL and y give the list [x, null, y] in cursor
          // order, and no rows give an empty list.
          val _result_8: MutableList<String?> = ArrayList<String?>(_cursor_8.getCount())
          while (_cursor_8.moveToNext()) {
            val _item_6: String?
            if (_cursor_8.isNull(0)) {
              _item_6 = null
            } else {
              _item_6 = _cursor_8.getString(0)
            }
            _result_8.add(_item_6)
          }
          return _result_8
        } finally {
          _cursor_8.close()
          __statement.release()
        }
      }
      else -> {
        // The else branch maps progress rows: accountId and contentKey as required text, then
        // positionMs, durationMs and the updatedAt column.
        val _cursor_9: Cursor = query(__db.__db, __statement, false, null)
        try {
          val _cursorIndexOfAccountId_6: Int = getColumnIndexOrThrow(_cursor_9, "accountId")
          val _cursorIndexOfContentKey_5: Int = getColumnIndexOrThrow(_cursor_9, "contentKey")
          val _cursorIndexOfPositionMs: Int = getColumnIndexOrThrow(_cursor_9, "positionMs")
          val _cursorIndexOfDurationMs: Int = getColumnIndexOrThrow(_cursor_9, "durationMs")
          // The index is looked up under the name updatedAt, while the local variable carries a
          // different name. The string passed to getColumnIndexOrThrow is what has to match the
          // result's column.
          val _cursorIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_cursor_9, "updatedAt")
          // Presized to the row count; a query with no matching rows returns an empty list.
          val _result_9: MutableList<StoredProgress> = ArrayList<StoredProgress>(_cursor_9.getCount())
          while (_cursor_9.moveToNext()) {
            val _item_7: StoredProgress
            val _tmpAccountId_6: String?
            if (_cursor_9.isNull(_cursorIndexOfAccountId_6)) {
              _tmpAccountId_6 = null
            } else {
              _tmpAccountId_6 = _cursor_9.getString(_cursorIndexOfAccountId_6)
            }
            val _tmpContentKey_5: String?
            if (_cursor_9.isNull(_cursorIndexOfContentKey_5)) {
              _tmpContentKey_5 = null
            } else {
              _tmpContentKey_5 = _cursor_9.getString(_cursorIndexOfContentKey_5)
            }
            val _tmpPositionMs: Long
            // The three timing columns are read as plain Long with no null checks, so they must be
            // non-null.
            _tmpPositionMs = _cursor_9.getLong(_cursorIndexOfPositionMs)
            val _tmpDurationMs: Long
            _tmpDurationMs = _cursor_9.getLong(_cursorIndexOfDurationMs)
            val _tmpUpdatedAtMs: Long
            _tmpUpdatedAtMs = _cursor_9.getLong(_cursorIndexOfUpdatedAtMs)
            // StoredProgress receives accountId and contentKey forced non-null and the three Long
            // values unchanged. No arithmetic is done here, so position is neither compared with
            // nor clamped to duration.
            _item_7 = StoredProgress(_tmpAccountId_6!!, _tmpContentKey_5!!, _tmpPositionMs, _tmpDurationMs, _tmpUpdatedAtMs)
            _result_9.add(_item_7)
          }
          return _result_9
        } finally {
          // The cursor is closed before the statement is released, the same order as in every
          // other branch.
          _cursor_9.close()
          __statement.release()
        }
      }
    }
  }
}
