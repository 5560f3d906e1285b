/*
 * Feeds a paged list of years into a RecyclerView, with one MonthCalendarItem view per year, and
 * passes its date taps to the caller. Each year is a plain Int that serves as both identity and
 * content for DiffUtil. The shared selectedDate becomes a Month only for the year it belongs to.
 */
package com.obtavio.actitime.ui.calendar.adapter

import android.arch.paging.PagedListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.obtavio.actitime.R
import com.obtavio.actitime.ui.calendar.item.MonthCalendarItem
import com.obtavio.actitime.ui.common.inflate
import org.threeten.bp.LocalDate

class MonthCalendarAdapter(
    private val onDateClick: (LocalDate) -> Unit
) : PagedListAdapter<Int, MonthCalendarAdapter.YearViewHolder>(
    object : DiffUtil.ItemCallback<Int>() {
        override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
            return oldItem == newItem
        }

    }
) {

    // Read only at bind time, so rows already on screen keep their old selection until they are
    // bound again.
    var selectedDate: LocalDate? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YearViewHolder {
        return YearViewHolder(parent.inflate(R.layout.item_month_calendar))
    }

    override fun onBindViewHolder(holder: YearViewHolder, position: Int) {
        val item = getItem(position)!!
        holder.monthCalendarMonth.year = item
        holder.monthCalendarMonth.selectedMonth = (
            selectedDate?.takeIf { it.year == item }?.month
        )
    }

    inner class YearViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val monthCalendarMonth: MonthCalendarItem = view.findViewById<MonthCalendarItem>(R.id.monthCalendarMonth)!!

        init {
            // Set once per holder, so a recycled row keeps passing taps to this adapter's
            // callback.
            monthCalendarMonth.onDateClick = {
                onDateClick(it)
            }
        }

    }
}
