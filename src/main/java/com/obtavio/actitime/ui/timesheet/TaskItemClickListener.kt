/*
 * Forwards a tap on a task row to onTaskItemClick, with the holder's item read at click time.
 */
package com.obtavio.actitime.ui.timesheet

import android.view.View

internal class TaskItemClickListener(
        private val holder: DayRecordsAdapter.TaskRecordViewHolder
) : View.OnClickListener {

    override fun onClick(view: View?) {
        holder.adapter.taskRecordListener.onTaskItemClick(holder.item)
    }
}
