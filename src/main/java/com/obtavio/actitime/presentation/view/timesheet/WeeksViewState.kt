/*
 * Records WeeksView calls in the shared mViewCommands queue and forwards them to every attached
 * view, so views that attach later receive the recorded state. Each override builds a command,
 * calls beforeApply, dispatches to the views and then calls afterApply, and each inner command
 * class replays its call on a view. goToDate differs from the rest by using
 * OneExecutionStateStrategy, so it is treated as a one-off action rather than lasting state.
 */
package com.obtavio.actitime.presentation.view.timesheet

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import org.threeten.bp.LocalDate

class `WeeksView$$State`: MvpViewState<WeeksView>(), WeeksView {

    /**
     * Under OneExecutionStateStrategy, afterApply drops the command once it has been delivered;
     * with no view attached the early return skips afterApply, so the navigation stays queued
     * until a view attaches and is then delivered once.
     */
    override fun goToDate(date: LocalDate) {
        val command = GoToDateCommand(date)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.goToDate(date)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * UpdateMonthCommand carries no arguments, so under AddToEndSingleStrategy repeated calls
     * collapse into a single queued refresh.
     */
    override fun updateMonth() {
        val command = UpdateMonthCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updateMonth()
        }

        mViewCommands.afterApply(command)
    }

    override fun setStartTimerButtonVisibility(isVisible: Boolean) {
        val command = SetStartTimerButtonVisibilityCommand(isVisible)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setStartTimerButtonVisibility(isVisible)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Visibility and enabled state are separate commands, so the queue keeps the latest value of
     * each one independently.
     */
    override fun setStartTimerButtonEnabled(isEnabled: Boolean) {
        val command = SetStartTimerButtonEnabledCommand(isEnabled)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setStartTimerButtonEnabled(isEnabled)
        }

        mViewCommands.afterApply(command)
    }

    inner class GoToDateCommand(val date: LocalDate) :
    ViewCommand<WeeksView>("goToDate", OneExecutionStateStrategy::class.java) {
        override fun apply(view: WeeksView) {
            view.goToDate(date)
        }
    }

    inner class UpdateMonthCommand() :
        ViewCommand<WeeksView>("updateMonth", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeeksView) {
            view.updateMonth()
        }
    }

    inner class SetStartTimerButtonVisibilityCommand(val isVisible: Boolean) :
        ViewCommand<WeeksView>("setStartTimerButtonVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeeksView) {
            view.setStartTimerButtonVisibility(isVisible)
        }
    }

    inner class SetStartTimerButtonEnabledCommand(val isEnabled: Boolean) :
        ViewCommand<WeeksView>("setStartTimerButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeeksView) {
            view.setStartTimerButtonEnabled(isEnabled)
        }
    }
}
