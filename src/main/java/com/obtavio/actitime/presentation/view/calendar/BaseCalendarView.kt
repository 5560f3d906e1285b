/*
 * Declares the calendar screen contract shared by ChooseDateView and SetDeadlineView: a nullable
 * selected date, the paged month list for the day grid, and the weekday header order.
 */
package com.obtavio.actitime.presentation.view.calendar

import android.arch.paging.PagedList
import com.obtavio.actitime.presentation.view.common.BaseView
import com.obtavio.actitime.ui.calendar.adapter.DayCalendarAdapter
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

interface BaseCalendarView : BaseView {

    fun setSelectedDate(selectedDate: LocalDate?)

    fun setDaysCalendarPagedList(months: PagedList<DayCalendarAdapter.MonthViewEntity>)

    fun setDayOfWeekTitles(daysOfWeek: List<DayOfWeek>)

}
