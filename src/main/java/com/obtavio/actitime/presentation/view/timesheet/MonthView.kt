/*
 * Month screen contract: the day list and totals from ManyDaysView plus the selected date, each
 * replayed to a reattached view with its latest value.
 */
package com.obtavio.actitime.presentation.view.timesheet

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import org.threeten.bp.LocalDate

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface MonthView : ManyDaysView {

    fun setDate(date: LocalDate)
}
