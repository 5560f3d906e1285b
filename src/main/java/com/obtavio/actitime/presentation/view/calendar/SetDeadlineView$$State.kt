/*
 * Records SetDeadlineView calls and forwards each one to every attached view, using the same
 * sequence as the ChooseDateView state: beforeApply, then delivery, then afterApply. All three
 * commands use AddToEndSingleStrategy, so queuing a command first drops any earlier queued command
 * of the same kind. At most one selected date, one day list and one set of weekday titles
 * therefore remain to be replayed. When no view is attached, the method returns after beforeApply,
 * and the command waits in the queue until a view attaches.
 */
package com.obtavio.actitime.presentation.view.calendar

import android.arch.paging.PagedList
import com.obtavio.actitime.ui.calendar.adapter.DayCalendarAdapter
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

class `SetDeadlineView$$State` : MvpViewState<SetDeadlineView>(), SetDeadlineView {

    override fun setDayOfWeekTitles(daysOfWeek: List<DayOfWeek>) {
        val command =
            SetDayOfWeekTitlesCommand(daysOfWeek)
        // beforeApply runs before the empty-view check, so the earlier command of this kind is
        // replaced even when nothing is attached.
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: SetDeadlineView in mViews!!) {
            view.setDayOfWeekTitles(daysOfWeek)
        }
        mViewCommands.afterApply(command)
    }

    override fun setDaysCalendarPagedList(months: PagedList<DayCalendarAdapter.MonthViewEntity>) {
        val command =
            SetDaysCalendarPagedListCommand(months)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: SetDeadlineView in mViews!!) {
            view.setDaysCalendarPagedList(months)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Because only the latest selected-date command survives, a view attaching later sees just the
     * last date passed, including null.
     */
    override fun setSelectedDate(selectedDate: LocalDate?) {
        val command =
            SetSelectedDateCommand(
                selectedDate
            )
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: SetDeadlineView in mViews!!) {
            view.setSelectedDate(selectedDate)
        }
        mViewCommands.afterApply(command)
    }


    /**
     * This strategy matches the interface-level AddToEndSingleStrategy annotation on
     * SetDeadlineView.
     */
    inner class SetDayOfWeekTitlesCommand(val daysOfWeek: List<DayOfWeek>) : ViewCommand<SetDeadlineView>("setDayOfWeekTitles", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SetDeadlineView) {
            view.setDayOfWeekTitles(daysOfWeek)
        }
    }

    inner class SetDaysCalendarPagedListCommand(val months: PagedList<DayCalendarAdapter.MonthViewEntity>) : ViewCommand<SetDeadlineView>("setDaysCalendarPagedList", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SetDeadlineView) {
            view.setDaysCalendarPagedList(months)
        }
    }

    inner class SetSelectedDateCommand(val selectedDate: LocalDate?) : ViewCommand<SetDeadlineView>("setSelectedDate", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SetDeadlineView) {
            view.setSelectedDate(selectedDate)
        }
    }

}
