package com.mivizo.feature.catalog

/** מדווח על מיקוד שורת המדף לפי האינדקס הכולל שלה. */
class RowFocusAction(val rowFocused: (Int) -> Unit, val shelfBase: Int, val si: Int) : () -> Unit {

    override fun invoke() {
        // Global row index: shelfBase 2 and shelf 3 report row 5.
        rowFocused(shelfBase + si)
    }
}
