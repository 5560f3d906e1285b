/*
 * Binds paged month entities to WeekCalendarItem views and keeps one selected date that all months
 * share. Each bind copies the entity's layout data into the view and works out which grid row, if
 * any, holds the selected week, so a week that spans two months is marked in both. A tap updates
 * selectedDate, rebinds every item so each one recomputes its row, and then calls the constructor
 * callback.
 */
package com.obtavio.actitime.ui.calendar.adapter

import android.arch.paging.PagedListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.obtavio.actitime.R
import com.obtavio.actitime.ui.calendar.item.BaseMonthItem
import com.obtavio.actitime.ui.calendar.item.WeekCalendarItem
import com.obtavio.actitime.ui.common.inflate

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.Month

class WeekCalendarAdapter(private val onDateClick: (LocalDate) -> Unit) :
    PagedListAdapter<WeekCalendarAdapter.MonthViewEntity, WeekCalendarAdapter.MonthViewHolder>(
        object : DiffUtil.ItemCallback<WeekCalendarAdapter.MonthViewEntity>() {
            /**
             * Identity ignores the days list, so a changed days list counts as a content change of
             * the same month, not a new item.
             */
            override fun areItemsTheSame(
                oldItem: WeekCalendarAdapter.MonthViewEntity,
                newItem: WeekCalendarAdapter.MonthViewEntity
            ): Boolean {
                return oldItem.month == newItem.month && oldItem.year == newItem.year
            }

            override fun areContentsTheSame(
                oldItem: WeekCalendarAdapter.MonthViewEntity,
                newItem: WeekCalendarAdapter.MonthViewEntity
            ): Boolean {
                return oldItem == newItem
            }
        }
    ) {

    // All holders share this value, and a change reaches the views only when rows are rebound, as
    // the click handler does.
    var selectedDate: LocalDate? = null
    var weekStartDay: DayOfWeek = DayOfWeek.MONDAY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MonthViewHolder(parent.inflate(R.layout.item_week_calendar))

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        val entity = getItem(position)!!
        holder.weekCalendarMonth.startOffset = entity.startOffset
        holder.weekCalendarMonth.month = entity.month
        holder.weekCalendarMonth.year = entity.year
        holder.weekCalendarMonth.days = entity.days
        holder.weekCalendarMonth.selectedWeek = (selectedDate?.let {
            // number of days from the start of the week to the selected date
            val shiftedBy = when {
                it.dayOfWeek.value == weekStartDay.value -> 0L
                // DayOfWeek values run from 1 (Monday) to 7, and the else branch wraps around:
                // with a Saturday (6) week start, a Tuesday (2) gives (7 - 6) + 2 = 3 days back.
                it.dayOfWeek.value > weekStartDay.value -> (it.dayOfWeek.value - weekStartDay.value).toLong()
                else -> ((7 - weekStartDay.value) + it.dayOfWeek.value).toLong()
            }
            val startOfWeek = it.minusDays(shiftedBy)
            val endOfWeek = startOfWeek.plusDays(6)

            val firstDayOfMonth = LocalDate.of(entity.year, entity.month, 1)
            val lastDayOfMonth = firstDayOfMonth.plusMonths(1).minusDays(1)

            // row of the month grid that contains the selected week, if any
            when {
                it.month != entity.month || entity.year != it.year -> when {
                    // For a neighbouring month, row 0 is chosen when this month's first day falls
                    // inside the selected week.
                    !firstDayOfMonth.isBefore(startOfWeek) && !firstDayOfMonth.isAfter(endOfWeek) -> 0
                    // Otherwise the row comes from this month's last day: day 30 with startOffset
                    // 3 gives (30 + 3 - 1) / 7 = 4.
                    !lastDayOfMonth.isBefore(startOfWeek) && lastDayOfMonth.isBefore(endOfWeek) -> (lastDayOfMonth.dayOfMonth + entity.startOffset - 1) / 7
                    else -> null
                }
                else -> (it.dayOfMonth + entity.startOffset - 1) / 7
            }
        })
    }

    inner class MonthViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val weekCalendarMonth: WeekCalendarItem = view.findViewById(R.id.weekCalendarMonth)

        init {
            // Every item is rebound because the old and the new selected weeks may lie in any of
            // the loaded months.
            weekCalendarMonth.onDateClick = { date ->
                selectedDate = date
                notifyItemRangeChanged(0, itemCount)
                onDateClick(date)
            }
        }
    }

    data class MonthViewEntity(
        val month: Month,
        val year: Int,
        val startOffset: Int,
        val days: List<BaseMonthItem.Day>
    )
}
