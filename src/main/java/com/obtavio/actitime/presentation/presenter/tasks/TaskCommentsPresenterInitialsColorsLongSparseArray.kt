/*
 * Creates a new, empty LongSparseArray of Int values keyed by long on each call.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import android.util.LongSparseArray

internal object TaskCommentsPresenterInitialsColorsLongSparseArray:() -> LongSparseArray<Int> {
    override fun invoke(): LongSparseArray<Int> {
        return LongSparseArray()
    }
}
