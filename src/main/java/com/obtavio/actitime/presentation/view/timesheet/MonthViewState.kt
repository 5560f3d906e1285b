/*
 * Records MonthView calls as commands and forwards them to every attached view, so a view that
 * attaches later receives the current date, day list and totals. Each override queues its command
 * through the strategy before delivering it, and calls afterApply only when at least one view got
 * the call. All three commands use AddToEndSingleStrategy, so the queue holds at most one of each,
 * carrying the most recent arguments.
 */
package com.obtavio.actitime.presentation.view.timesheet

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import org.threeten.bp.LocalDate

class `MonthView$$State` : MvpViewState<MonthView>(), MonthView {

    override fun setDate(date: LocalDate) {
        SetDateCommand(date).let {
            mViewCommands.beforeApply(it)
            if (mViews != null && !mViews.isEmpty()) {
                for (view in mViews) {
                    view.setDate(date)
                }
                mViewCommands.afterApply(it)
            }
        }
    }

    override fun setDaysData(data: List<ManyDaysView.DayData>) {
        // The command keeps the list reference passed in, and that same reference is what a
        // reattached view receives.
        SetDaysDataCommand(data).let {
            mViewCommands.beforeApply(it)
            if (mViews != null && !mViews.isEmpty()) {
                for (view in mViews) {
                    view.setDaysData(data)
                }
                mViewCommands.afterApply(it)
            }
        }
    }

    override fun setTotals(totalTime: Int, workingTime: Int, leaveTime: Int, overtime: Int?, autoOvertime: Int?, timeBalance: Int?) {
        // The nullable totals are captured as given, so a later replay passes the same nulls to
        // the view.
        SetTotalsCommand(totalTime, workingTime, leaveTime, overtime, autoOvertime, timeBalance).let {
            mViewCommands.beforeApply(it)
            if (mViews != null && !mViews.isEmpty()) {
                for (view in mViews) {
                    view.setTotals(totalTime, workingTime, leaveTime, overtime, autoOvertime, timeBalance)
                }
                mViewCommands.afterApply(it)
            }
        }
    }

    /**
     * Calling setDate twice before any view attaches leaves only the second date queued, so the
     * view opens on that date.
     */
    inner class SetDateCommand(val date: LocalDate) : ViewCommand<MonthView>("setDate", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MonthView) {
            view.setDate(date)
        }
    }

    inner class SetDaysDataCommand(val data: List<ManyDaysView.DayData>) : ViewCommand<MonthView>("setDaysData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MonthView) {
            view.setDaysData(data)
        }
    }

    inner class SetTotalsCommand(val totalTime: Int, val workingTime: Int, val leaveTime: Int, val overtime: Int?, val autoOvertime: Int?, val timeBalance: Int?) : ViewCommand<MonthView>("setTotals", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MonthView) {
            view.setTotals(totalTime, workingTime, leaveTime, overtime, autoOvertime, timeBalance)
        }
    }
}
