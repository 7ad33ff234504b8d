/*
 * Groups the five lists the phone home screen shows as rows: events, premieres, general channels,
 * shelves and my list.
 */
package com.mivizo.feature.catalog

internal data class PhoneHomeRows(
    val events: List<PhoneHomeItem>,
    val premieres: List<MoviePoster>,
    val general: List<PhoneHomeChannel>,
    val shelves: List<PhoneCategoryShelf>,
    val myList: List<MoviePoster>,
)
