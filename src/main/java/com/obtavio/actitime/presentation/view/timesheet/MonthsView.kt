/*
 * Contract for the months screen: a timer button that can be enabled or shown, a year refresh, and
 * goToDate from TimesheetView, which keeps its own one-time strategy.
 */
package com.obtavio.actitime.presentation.view.timesheet

import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface MonthsView : BaseView, TimesheetView {

    fun setStartTimerButtonEnabled(isEnabled: Boolean)
    fun setStartTimerButtonVisibility(isVisible: Boolean)
    fun updateYear()
}
