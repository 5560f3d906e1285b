/*
 * Returns true when any of the first three entries is true; any later entries are ignored.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.Function

object ScrollToTotalsFunction : Function<Array<Boolean>, Boolean> {
    override fun apply(it: Array<Boolean>) =
        it[0] || it[1] || it[2]
}
