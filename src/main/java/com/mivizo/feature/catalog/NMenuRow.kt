/*
 * Menu row: label, optional value, and checked flag, default false.
 */
package com.mivizo.feature.catalog

class NMenuRow(
    val label: String,
    val value: String? = null,
    val checked: Boolean = false,
)
