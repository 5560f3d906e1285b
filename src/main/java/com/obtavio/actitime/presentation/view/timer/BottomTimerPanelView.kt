/*
 * Declares the calls a presenter makes on the bottom timer panel. Through Moxy, each call is
 * recorded in a view state and replayed to views that attach later.
 */
package com.obtavio.actitime.presentation.view.timer

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.RecordTimer
import com.obtavio.actitime.entities.tuples.StartedLeaveRecord
import com.obtavio.actitime.entities.tuples.StartedTaskRecord
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * Default strategy for every method here: the queue keeps only the latest call of each kind, so a
 * reattached view gets the current panel state.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface BottomTimerPanelView : MvpView {
    fun setTimerPanelVisibility(isVisible: Boolean, withDelay: Boolean, isAnimating: Boolean)
    fun setTimerStarted(isStarted: Boolean)
    fun setTaskRecord(startedTaskRecord: StartedTaskRecord?, generalSettings: GeneralSettings)
    fun setLeaveRecord(startedLeaveRecord: StartedLeaveRecord?)
    fun setTimeColonVisibility(isVisible: Boolean)
    fun showAutoStoppedAlert(type: RecordTimer.Type?, onOkListener: (() -> Unit)?, onDismissListener: (() -> Unit)?)

    /**
     * Delivered once, then dropped from the replay queue.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setMinutes(minutes: Int)
}
