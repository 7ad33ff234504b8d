/*
 * Value holder for one title's details, keyed by itemKey, with hand-written equality and hashing
 * over all five fields.
 */
package com.mivizo.feature.catalog

class TmdbFicha(
    val itemKey: String,
    val overview: String?,
    val logoUrl: String?,
    val cast: List<String>,
    val trailerIds: List<String>,
    )
{
  /**
   * Folds the fields in a fixed order, using 31 as the multiplier. A null string counts as 0, so
   * objects that are equal always hash alike.
   */
  override fun hashCode(): Int
  {
    var result = itemKey.hashCode()
    result = result * 31 + (overview?.hashCode() ?: 0)
    result = result * 31 + cast.hashCode()
    result = result * 31 + (logoUrl?.hashCode() ?: 0)
    result = result * 31 + trailerIds.hashCode()
    return result
  }

  /**
   * Checks fields in the same order as hashCode. Lists compare by content and order, so the same
   * cast in a different order makes two objects unequal.
   */
  override fun equals(other: Any?): Boolean
  {
    if(this === other)
      return true
    if(other !is TmdbFicha)
      return false
    if(itemKey != other.itemKey)
      return false
    if(overview != other.overview)
      return false
    if(cast != other.cast)
      return false
    if(logoUrl != other.logoUrl)
      return false
    if(trailerIds != other.trailerIds)
      return false
    return true
  }

  override fun toString(): String =
      "TmdbFicha(itemKey=$itemKey, overview=$overview, cast=$cast, logoUrl=$logoUrl, trailerIds=$trailerIds)"
}
