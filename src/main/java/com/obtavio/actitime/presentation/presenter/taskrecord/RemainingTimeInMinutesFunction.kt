/*
 * Subtracts the day total from the workday duration; 480 and 500 give -20, so an overrun comes out
 * negative.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.BiFunction

object RemainingTimeInMinutesFunction : BiFunction<Int, Int, Int> {
    override fun apply(workdayDuration: Int, dayTotal: Int): Int =
        workdayDuration - dayTotal
}
