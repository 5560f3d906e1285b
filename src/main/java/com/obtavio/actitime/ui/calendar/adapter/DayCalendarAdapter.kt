/*
 * Feeds a paged list of months into a RecyclerView, with one DayCalendarItem view per month, and
 * passes date taps back to the caller. Each MonthViewEntity is copied onto its item view when
 * bound. The shared selectedDate becomes a day number only when it falls in that entity's month
 * and year. DiffUtil treats entities with equal month and year as the same item, and redraws it
 * when any field differs.
 */
package com.obtavio.actitime.ui.calendar.adapter

import android.arch.paging.PagedListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.obtavio.actitime.R
import com.obtavio.actitime.ui.calendar.item.BaseMonthItem
import com.obtavio.actitime.ui.calendar.item.DayCalendarItem
import com.obtavio.actitime.ui.common.inflate
import org.threeten.bp.LocalDate
import org.threeten.bp.Month

class DayCalendarAdapter(
    private val onDateClick: (LocalDate) -> Unit
) : PagedListAdapter<DayCalendarAdapter.MonthViewEntity, DayCalendarAdapter.MonthViewHolder>(
    object : DiffUtil.ItemCallback<MonthViewEntity>() {
        override fun areItemsTheSame(oldItem: MonthViewEntity, newItem: MonthViewEntity): Boolean {
            return oldItem.month == newItem.month && oldItem.year == newItem.year
        }

        override fun areContentsTheSame(oldItem: MonthViewEntity, newItem: MonthViewEntity): Boolean {
            return oldItem == newItem
        }

    }
) {
    // Read only during binding, so changing it leaves rows already bound unchanged until they are
    // bound again.
    var selectedDate: LocalDate? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        return MonthViewHolder(parent.inflate(R.layout.item_day_calendar))
    }

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        val item = getItem(position)!!
        with(holder.dayCalendarMonth) {
            startOffset = item.startOffset
            month = item.month
            year = item.year
            days = item.days
            // If the selection is day 14 of the entity's month and year, this gives 14. A
            // selection in the same month of a different year gives null.
            selectedDay = (
                selectedDate
                    ?.takeIf { it.month == item.month && item.year == it.year }
                    ?.dayOfMonth
            )
        }
    }

    data class MonthViewEntity(
        val month: Month,
        val year: Int,
        val startOffset: Int,
        val days: List<BaseMonthItem.Day>
    )

    inner class MonthViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dayCalendarMonth: DayCalendarItem = view.findViewById<DayCalendarItem>(R.id.dayCalendarMonth)!!

        init {
            dayCalendarMonth.onDateClick = {
                onDateClick(it)
            }
        }
    }
}
