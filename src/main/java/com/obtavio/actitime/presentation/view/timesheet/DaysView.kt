/*
 * Contract for the day-based timesheet screen: the timer button and undo panel calls below fall
 * under AddToEndSingleStrategy, so a reattached view receives only each method's latest arguments.
 */
package com.obtavio.actitime.presentation.view.timesheet

import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface DaysView : BaseView, TimesheetView {

    fun setStartTimerButtonEnabled(isEnabled: Boolean)
    /**
     * withDelay and isAnimated are stored and replayed together with isVisible, so a reattached
     * view gets all three flags from the latest call.
     */
    fun setStartTimerButtonVisibility(isVisible: Boolean, withDelay: Boolean, isAnimated: Boolean)
    fun setUndoPanelVisibility(visible: Boolean)

}
