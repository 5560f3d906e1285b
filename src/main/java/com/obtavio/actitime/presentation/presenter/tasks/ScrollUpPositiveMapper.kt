/*
 * Maps 3 to true, and 0 or -1 to false; only positions after the first item count.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import io.reactivex.functions.Function

object ScrollUpPositiveMapper : Function<Int, Boolean> {
    override fun apply(firstCompletelyVisibleItemPosition: Int): Boolean {
        return firstCompletelyVisibleItemPosition > 0
    }

}
