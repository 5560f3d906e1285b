/*
 * Extends the calendar contract with week and month page lists, page switching and two one-shot UI
 * effects; the two OneExecutionStateStrategy methods are delivered once rather than replayed.
 */
package com.obtavio.actitime.presentation.view.calendar

import android.arch.paging.PagedList
import com.obtavio.actitime.ui.calendar.adapter.WeekCalendarAdapter
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import org.threeten.bp.DayOfWeek

interface ChooseDateView : BaseCalendarView {

    /**
     * These are three distinct page indices, 0 to 2; setCurrentPage takes a plain Int position.
     */
    companion object {
        const val MONTH_CALENDAR_POSITION = 0

        const val WEEK_CALENDAR_POSITION = 1

        const val DAY_CALENDAR_POSITION = 2
    }

    fun setWeeksCalendarPagedList(months: PagedList<WeekCalendarAdapter.MonthViewEntity>, weekStartDay: DayOfWeek)

    fun setMonthsCalendarPagedList(years: PagedList<Int>)

    fun setCurrentPage(position: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setTopPanelOpened(isVisible: Boolean)

    /**
     * The null default lets callers omit the callback; the state class stores whatever value is
     * passed.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setShadowVisibility(isVisible: Boolean, onEndAnimation: (() -> Unit)? = null)

}
