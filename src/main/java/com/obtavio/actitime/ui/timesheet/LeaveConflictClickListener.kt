/*
 * Forwards a tap on a leave row's conflict button to the leave record listener, with the holder's
 * current item.
 */
package com.obtavio.actitime.ui.timesheet

import android.view.View

internal class LeaveConflictClickListener(
        private val holder: DayRecordsAdapter.LeaveRecordViewHolder
) : View.OnClickListener {

    override fun onClick(view: View?) {
        holder.adapter.leaveRecordListener.onConflictButtonClick(holder.item)
    }

}
