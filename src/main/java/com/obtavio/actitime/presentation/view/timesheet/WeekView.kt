/*
 * Adds week date and approval status commands to the many-days view; the annotation makes Moxy
 * replay only the latest call of each command.
 */
package com.obtavio.actitime.presentation.view.timesheet

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import org.threeten.bp.LocalDate

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface WeekView : ManyDaysView {
    fun setDates(startDate: LocalDate, endDate: LocalDate, isCurrentWeek: Boolean)
    fun setApprovalStatus(approved: Boolean, rejected: Boolean)
}
