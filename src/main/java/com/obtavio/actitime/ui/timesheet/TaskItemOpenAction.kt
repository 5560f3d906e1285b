/*
 * A no-argument callback that makes the same onTaskItemClick call as a task row tap.
 */
package com.obtavio.actitime.ui.timesheet


internal class TaskItemOpenAction(
        private val holder: DayRecordsAdapter.TaskRecordViewHolder
) : () -> Unit {
    override fun invoke() {
        holder.adapter.taskRecordListener.onTaskItemClick(holder.item)
    }
}
