package com.mivizo.core

/** A category (group) of content of one [kind]. */
data class Category(
    val id: String,
    val name: String,
    val kind: ContentKind,
)
