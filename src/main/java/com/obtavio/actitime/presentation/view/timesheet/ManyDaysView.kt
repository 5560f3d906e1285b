/*
 * Shared contract for screens that show several days with summed figures, extended by MonthView.
 * Its calls fall under AddToEndSingleStrategy, so a reattached view gets the latest day list and
 * totals.
 */
package com.obtavio.actitime.presentation.view.timesheet

import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import org.threeten.bp.LocalDate

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ManyDaysView : BaseView {

    fun setDaysData(data: List<DayData>)
    /**
     * overtime, autoOvertime and timeBalance are nullable; the month state class stores and
     * forwards them unchanged, null included.
     */
    fun setTotals(totalTime: Int, workingTime: Int, leaveTime: Int, overtime: Int?, autoOvertime: Int?, timeBalance: Int?)

    /**
     * One entry per day passed to setDaysData; as a data class, entries with equal fields compare
     * equal.
     */
    data class DayData(
            val date: LocalDate,
            val workDuration: Int,
            val leaveDuration: Int,
            val overtimeDuration: Int,
            val scheduledDuration: Int,
            val hasConflict: Boolean,
            val isLocked: Boolean,
            val isToday: Boolean)
}
