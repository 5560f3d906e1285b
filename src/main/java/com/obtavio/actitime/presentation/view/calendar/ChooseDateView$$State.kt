/*
 * Keeps a replayable record of ChooseDateView calls and forwards each call to every attached view.
 * Each override wraps its arguments in an inner command and passes it to
 * mViewCommands.beforeApply, so the command's strategy can queue it. It then calls the same method
 * on each attached view and finally calls afterApply. With no view attached, the method returns
 * after beforeApply, and the queued command waits until a view attaches. Six kinds of call use
 * AddToEndStrategy, while the top panel and shadow calls use OneExecutionStateStrategy.
 */
package com.obtavio.actitime.presentation.view.calendar

import android.arch.paging.PagedList
import com.obtavio.actitime.ui.calendar.adapter.DayCalendarAdapter
import com.obtavio.actitime.ui.calendar.adapter.WeekCalendarAdapter
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

class `ChooseDateView$$State` : MvpViewState<ChooseDateView>(), ChooseDateView {

    override fun setDayOfWeekTitles(daysOfWeek: List<DayOfWeek>) {
        val command =
            SetDayOfWeekTitlesCommand(daysOfWeek)
        // beforeApply must run before the early return, because it is what stores the command, so
        // a call made while no view is attached is not lost.
        mViewCommands.beforeApply(command)
        // Returning here skips afterApply, so a strategy that drops a command after delivery keeps
        // it queued until a view receives it.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: ChooseDateView in mViews!!) {
            view.setDayOfWeekTitles(daysOfWeek)
        }
        // AddToEndStrategy leaves the command queued, so each call, even a repeat with the same
        // titles, adds another entry that a newly attached view replays in call order.
        mViewCommands.afterApply(command)
    }

    /**
     * The command stores the PagedList reference itself, so a replay hands a later view the same
     * list instance, with whatever pages it holds by then.
     */
    override fun setDaysCalendarPagedList(months: PagedList<DayCalendarAdapter.MonthViewEntity>) {
        val command =
            SetDaysCalendarPagedListCommand(months)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: ChooseDateView in mViews!!) {
            view.setDaysCalendarPagedList(months)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * A null selectedDate is stored and forwarded as is, so replaying this command can clear a
     * selection as well as set one.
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
        for (view: ChooseDateView in mViews!!) {
            view.setSelectedDate(selectedDate)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * position is forwarded without any range check; ChooseDateView declares the values 0, 1 and 2
     * as its position constants.
     */
    override fun setCurrentPage(position: Int) {
        val command =
            SetCurrentPageCommand(position)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: ChooseDateView in mViews!!) {
            view.setCurrentPage(position)
        }
        mViewCommands.afterApply(command)
    }

    override fun setMonthsCalendarPagedList(years: PagedList<Int>) {
        val command =
            SetMonthsCalendarPagedListCommand(years)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: ChooseDateView in mViews!!) {
            view.setMonthsCalendarPagedList(years)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Both arguments travel in one command, so a replay always pairs the month list with the week
     * start day given in the same call.
     */
    override fun setWeeksCalendarPagedList(months: PagedList<WeekCalendarAdapter.MonthViewEntity>, weekStartDay: DayOfWeek) {
        val command =
            SetWeeksCalendarPagedListCommand(
                months,
                weekStartDay
            )
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: ChooseDateView in mViews!!) {
            view.setWeeksCalendarPagedList(months, weekStartDay)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Under OneExecutionStateStrategy, afterApply removes this command once the attached views
     * have run it; if none is attached, it stays queued and is applied to the next view that
     * attaches.
     */
    override fun setTopPanelOpened(isVisible: Boolean) {
        val command =
            SetTopPanelOpenedCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: ChooseDateView in mViews!!) {
            view.setTopPanelOpened(isVisible)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * onEndAnimation, which may be null, is held in the command and handed to whichever view
     * receives it; that view decides whether and when the callback is invoked.
     */
    override fun setShadowVisibility(isVisible: Boolean, onEndAnimation: (() -> Unit)?) {
        val command =
            SetShadowVisibilityCommand(isVisible, onEndAnimation)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: ChooseDateView in mViews!!) {
            view.setShadowVisibility(isVisible, onEndAnimation)
        }
        mViewCommands.afterApply(command)
    }


    /**
     * Each inner command carries one call's arguments; the tag and strategy class passed to
     * ViewCommand decide how mViewCommands queues and removes it, and apply repeats the call on a
     * single view during replay.
     */
    inner class SetDayOfWeekTitlesCommand(val daysOfWeek: List<DayOfWeek>) : ViewCommand<ChooseDateView>("setDayOfWeekTitles", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseDateView) {
            view.setDayOfWeekTitles(daysOfWeek)
        }
    }

    inner class SetDaysCalendarPagedListCommand(val months: PagedList<DayCalendarAdapter.MonthViewEntity>) : ViewCommand<ChooseDateView>("setDaysCalendarPagedList", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseDateView) {
            view.setDaysCalendarPagedList(months)
        }
    }

    inner class SetSelectedDateCommand(val selectedDate: LocalDate?) : ViewCommand<ChooseDateView>("setSelectedDate", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseDateView) {
            view.setSelectedDate(selectedDate)
        }
    }

    inner class SetCurrentPageCommand(val position: Int) : ViewCommand<ChooseDateView>("setCurrentPage", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseDateView) {
            view.setCurrentPage(position)
        }
    }

    inner class SetMonthsCalendarPagedListCommand(val years: PagedList<Int>) : ViewCommand<ChooseDateView>("setMonthsCalendarPagedList", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseDateView) {
            view.setMonthsCalendarPagedList(years)
        }
    }

    inner class SetWeeksCalendarPagedListCommand(val months: PagedList<WeekCalendarAdapter.MonthViewEntity>, val weekStartDay: DayOfWeek) : ViewCommand<ChooseDateView>("setWeeksCalendarPagedList", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseDateView) {
            view.setWeeksCalendarPagedList(months, weekStartDay)
        }
    }

    /**
     * This strategy matches the OneExecutionStateStrategy annotation on
     * ChooseDateView.setTopPanelOpened; the six unannotated methods use AddToEndStrategy instead.
     */
    inner class SetTopPanelOpenedCommand(val isVisible: Boolean) : ViewCommand<ChooseDateView>("setTopPanelOpened", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ChooseDateView) {
            view.setTopPanelOpened(isVisible)
        }
    }

    inner class SetShadowVisibilityCommand(val isVisible: Boolean, val onEndAnimation: (() -> Unit)?) : ViewCommand<ChooseDateView>("setShadowVisibility", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ChooseDateView) {
            view.setShadowVisibility(isVisible, onEndAnimation)
        }
    }

}
