/*
 * Reports an undo click on a removed task row, passing the task id of the holder's current item.
 */
package com.obtavio.actitime.ui.timesheet

import android.view.View

internal class RemovedTaskUndoClickListener(
        private val holder: DayRecordsAdapter.RemovedTaskRecordViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.adapter.removedTaskRecordListener.onUndoClick(holder.item.taskId)
    }
}
