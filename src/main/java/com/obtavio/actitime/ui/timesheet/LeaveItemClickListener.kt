package com.obtavio.actitime.ui.timesheet

import android.view.View
import com.obtavio.actitime.presentation.view.timesheet.DayView

internal class LeaveItemClickListener(
        private val holder : DayRecordsAdapter.LeaveRecordViewHolder
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Throws ClassCastException if the bound item is not a leave item.
        holder.adapter.leaveRecordListener.onLeaveItemClick(holder.item as DayView.LeaveItemViewEntity)
    }
}
