package com.mivizo.feature.catalog

import kotlin.jvm.internal.Lambda

// Items carry no content type; the lookup only reads the item at the index.
class ItemIndexLambda(
    private val classId: Int,
    private val items: List<Any?>,
) : Lambda<Any?>(
    arity = 1,
),
    Function1<Int, Any?> {
    /**
     * Every classId reads items[index], which throws when index is out of range, and then returns
     * null.
     */
    override fun invoke(index: Int): Any? =
        when (classId) {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25 -> {
                items[index]
                null
            }

            else -> {
                items[index]
                null
            }
        }
}
