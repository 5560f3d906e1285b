/*
 * Queues MonthsView calls and relays them to attached views, so a view that attaches later catches
 * up on the timer button, the year refresh and any pending date jump. Each method applies its
 * command's strategy before forwarding and runs afterApply only after at least one view was
 * reached. The button and year commands use AddToEndSingleStrategy; goToDate uses
 * OneExecutionStateStrategy, so it is delivered once, either now or on the next attach.
 */
package com.obtavio.actitime.presentation.view.timesheet

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import org.threeten.bp.LocalDate

class `MonthsView$$State` : MvpViewState<MonthsView>(), MonthsView {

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

    override fun setStartTimerButtonVisibility(isVisible: Boolean) {
        // Unlike the days screen, this variant carries only visibility, with no delay or animation
        // flags.
        SetStartTimerButtonVisibilityCommand(isVisible).let {
            mViewCommands.beforeApply(it)
            if (mViews != null && !mViews.isEmpty()) {
                for (view in mViews) {
                    view.setStartTimerButtonVisibility(isVisible)
                }
                mViewCommands.afterApply(it)
            }
        }
    }

    override fun updateYear() {
        // UpdateYearCommand has no arguments, so AddToEndSingleStrategy keeps a single instance; a
        // reattached view gets updateYear once, however often it was called.
        UpdateYearCommand().let {
            mViewCommands.beforeApply(it)
            if (mViews != null && !mViews.isEmpty()) {
                for (view in mViews) {
                    view.updateYear()
                }
                mViewCommands.afterApply(it)
            }
        }
    }

    override fun goToDate(date: LocalDate) {
        GoToDateCommand(date).let {
            mViewCommands.beforeApply(it)
            if (mViews != null && !mViews.isEmpty()) {
                for (view in mViews) {
                    view.goToDate(date)
                }
                mViewCommands.afterApply(it)
            }
        }
    }

    inner class SetStartTimerButtonEnabledCommand(val isEnabled: Boolean) : ViewCommand<MonthsView>("setStartTimerButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MonthsView) {
            view.setStartTimerButtonEnabled(isEnabled)
        }
    }

    inner class SetStartTimerButtonVisibilityCommand(val isVisible: Boolean) : ViewCommand<MonthsView>("setStartTimerButtonVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MonthsView) {
            view.setStartTimerButtonVisibility(isVisible)
        }
    }

    inner class UpdateYearCommand : ViewCommand<MonthsView>("updateYear", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MonthsView) {
            view.updateYear()
        }
    }

    /**
     * If goToDate is called twice with no view attached, both commands stay queued and are
     * replayed in order, because OneExecutionStateStrategy appends without replacing earlier
     * entries.
     */
    inner class GoToDateCommand(val date: LocalDate) : ViewCommand<MonthsView>("goToDate", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MonthsView) {
            view.goToDate(date)
        }
    }
}
