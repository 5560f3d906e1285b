/*
 * Declares the weeks screen's own commands for refreshing the month and for showing or enabling
 * the start-timer button, on top of BaseView and TimesheetView.
 */
package com.obtavio.actitime.presentation.view.timesheet

import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface WeeksView : BaseView, TimesheetView {
    fun updateMonth()
    fun setStartTimerButtonVisibility(isVisible: Boolean)
    fun setStartTimerButtonEnabled(isEnabled: Boolean)
}
