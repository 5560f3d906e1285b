/*
 * Buffers WeekView calls so a presenter can issue them while no screen is attached and have them
 * replayed later. Each override wraps its arguments in a command object, registers it in the
 * shared mViewCommands queue through beforeApply, forwards the call to every attached view, then
 * calls afterApply. The inner command classes keep the arguments and re-invoke the same view
 * method when Moxy replays the queue to a newly attached view. Every command here uses
 * AddToEndSingleStrategy, so the queue keeps only the latest call of each method.
 */
package com.obtavio.actitime.presentation.view.timesheet

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import org.threeten.bp.LocalDate

class `WeekView$$State` : MvpViewState<WeekView>(), WeekView {

    /**
     * beforeApply runs before the view check so the command is queued even with no view attached;
     * in that case the early return skips afterApply and the queued command is replayed when a
     * view attaches.
     */
    override fun setDates(startDate: LocalDate, endDate: LocalDate, isCurrentWeek: Boolean) {
        var currentView: ViewCommand<WeekView> = SetDatesCommand(startDate, endDate, isCurrentWeek)
        mViewCommands.beforeApply(currentView)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setDates(startDate, endDate, isCurrentWeek)
        }

        mViewCommands.afterApply(currentView)
    }

    override fun setApprovalStatus(approved: Boolean, rejected: Boolean) {
        var currentView: ViewCommand<WeekView> = SetApprovalStatusCommand(approved, rejected)
        mViewCommands.beforeApply(currentView)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setApprovalStatus(approved, rejected)
        }

        mViewCommands.afterApply(currentView)
    }

    override fun setTotals(
        totalTime: Int,
        workingTime: Int,
        leaveTime: Int,
        overtime: Int?,
        automaticOvertime: Int?,
        timeBalance: Int?
    ) {
        val command = SetTotalsCommand(
            totalTime,
            workingTime,
            leaveTime,
            overtime,
            automaticOvertime,
            timeBalance
        )
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTotals(totalTime, workingTime, leaveTime, overtime, automaticOvertime, timeBalance)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The command keeps the same list reference without copying it, so if the caller later mutates
     * the underlying list, a replay shows those changes.
     */
    override fun setDaysData(data: List<ManyDaysView.DayData>) {
        val command = SetDaysDataCommand(data)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setDaysData(data)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Inner command classes hold the call's arguments; the string passed to ViewCommand is the
     * command's tag, and the strategy class decides how a repeated call affects the queue.
     */
    inner class SetDatesCommand(
        val startDate: LocalDate,
        val endDate: LocalDate,
        val isCurrentWeek: Boolean
    ) :
        ViewCommand<WeekView>("setDates", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeekView) {
            view.setDates(startDate, endDate, isCurrentWeek)
        }
    }

    inner class SetApprovalStatusCommand(val approved: Boolean, val rejected: Boolean) :
        ViewCommand<WeekView>("setApprovalStatus", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeekView) {
            view.setApprovalStatus(approved, rejected)
        }
    }

    inner class SetTotalsCommand(
        val totalTime: Int,
        val workingTime: Int,
        val leaveTime: Int,
        val overtime: Int?,
        val autoOvertime: Int?,
        val timeBalance: Int?
    ) : ViewCommand<WeekView>("setTotals", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeekView) {
            view.setTotals(totalTime, workingTime, leaveTime, overtime, autoOvertime, timeBalance)
        }
    }

    inner class SetDaysDataCommand(val data: List<ManyDaysView.DayData>) :
        ViewCommand<WeekView>("setDaysData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeekView) {
            view.setDaysData(data)
        }
    }
}
