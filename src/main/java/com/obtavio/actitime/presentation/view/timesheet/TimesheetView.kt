/*
 * Adds goToDate to DaysView and MonthsView; its method-level OneExecutionStateStrategy overrides
 * their interface default, so a date jump is delivered once, not replayed.
 */
package com.obtavio.actitime.presentation.view.timesheet

import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import org.threeten.bp.LocalDate

interface TimesheetView {

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun goToDate(date: LocalDate)
}
