/*
 * Sits between callers and any attached DaysView instances, recording each call as a command so
 * that views attaching later are brought up to date. Every override builds a command, lets the
 * command queue apply that command's strategy, forwards the call to each attached view, then runs
 * the strategy's post-step. The button and panel commands keep only their latest call, while
 * goToDate is queued once and removed after delivery.
 */
package com.obtavio.actitime.presentation.view.timesheet

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import org.threeten.bp.LocalDate

class `DaysView$$State` : MvpViewState<DaysView>(), DaysView {

    override fun setUndoPanelVisibility(visible: Boolean) {
        SetUndoPanelVisibilityCommand(visible).let {
            // beforeApply runs first, so the queue holds this command even when no view is
            // attached; AddToEndSingleStrategy also drops any earlier
            // SetUndoPanelVisibilityCommand, so two calls with true then false leave only false
            // queued.
            mViewCommands.beforeApply(it)
            // With no attached view, nothing is delivered now; the queued command is replayed when
            // a view attaches, and afterApply is skipped here.
            if (mViews != null && !mViews.isEmpty()) {
                for (view in mViews) {
                    view.setUndoPanelVisibility(visible)
                }
                mViewCommands.afterApply(it)
            }
        }
    }

    override fun setStartTimerButtonVisibility(isVisible: Boolean, withDelay: Boolean, isAnimated: Boolean) {
        SetStartTimerButtonVisibilityCommand(isVisible, withDelay, isAnimated).let {
            mViewCommands.beforeApply(it)
            if (mViews != null && !mViews.isEmpty()) {
                for (view in mViews) {
                    view.setStartTimerButtonVisibility(isVisible, withDelay, isAnimated)
                }
                mViewCommands.afterApply(it)
            }
        }
    }

    override fun setStartTimerButtonEnabled(isEnabled: Boolean) {
        SetStartTimerButtonEnabledCommand(isEnabled).let {
            mViewCommands.beforeApply(it)
            if (mViews != null && !mViews.isEmpty()) {
                for (view in mViews) {
                    view.setStartTimerButtonEnabled(isEnabled)
                }
                mViewCommands.afterApply(it)
            }
        }
    }

    override fun goToDate(date: LocalDate) {
        GoToDateCommand(date).let {
            // Under OneExecutionStateStrategy, the command is appended here and removed in
            // afterApply once views have received it, so a date jump is not repeated when a view
            // reattaches later.
            mViewCommands.beforeApply(it)
            if (mViews != null && !mViews.isEmpty()) {
                for (view in mViews) {
                    view.goToDate(date)
                }
                mViewCommands.afterApply(it)
            }
        }
    }

    /**
     * Each command class holds the call's arguments so the queue can replay the call on a view;
     * the classes differ only in the method they invoke and in the strategy class they pass.
     */
    inner class SetUndoPanelVisibilityCommand(val visible: Boolean) : ViewCommand<DaysView>("setUndoPanelVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DaysView) {
            view.setUndoPanelVisibility(visible)
        }
    }

    inner class SetStartTimerButtonEnabledCommand(val isEnabled: Boolean) : ViewCommand<DaysView>("setStartTimerButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DaysView) {
            view.setStartTimerButtonEnabled(isEnabled)
        }
    }

    inner class SetStartTimerButtonVisibilityCommand(val isVisible: Boolean, val withDelay: Boolean, val isAnimated: Boolean) : ViewCommand<DaysView>("setStartTimerButtonVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DaysView) {
            view.setStartTimerButtonVisibility(isVisible, withDelay, isAnimated)
        }
    }

    inner class GoToDateCommand(val date: LocalDate) : ViewCommand<DaysView>("goToDate", OneExecutionStateStrategy::class.java) {
        override fun apply(view: DaysView) {
            view.goToDate(date)
        }
    }
}
