/*
 * Reports an undo click on a removed leave row. Unlike the task version, it passes no item or id.
 */
package com.obtavio.actitime.ui.timesheet

import android.view.View

internal class RemovedLeaveUndoClickListener(
        private val holder: DayRecordsAdapter.RemovedLeaveRecordViewHolder
) : View.OnClickListener {

    override fun onClick(view: View?) {
        holder.adapter.removedTaskRecordListener.onUndoClick()
    }
}
