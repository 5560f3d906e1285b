/*
 * Forwards a tap on a leave row to the leave record listener, with the holder's item read at click
 * time.
 */
package com.obtavio.actitime.ui.timesheet

import android.view.View

internal class LeaveItemClickListener(
        private val holder : DayRecordsAdapter.LeaveRecordViewHolder
) : View.OnClickListener {

    override fun onClick(view: View?) {
        holder.adapter.leaveRecordListener.onLeaveItemClick(holder.item)
    }
}
