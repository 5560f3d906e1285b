/*
 * A no-argument callback that asks the task record listener to hide the holder's current comment.
 */
package com.obtavio.actitime.ui.timesheet


internal class HideCommentAction(
        private val holder: DayRecordsAdapter.TaskRecordViewHolder
) : () -> Unit {
    override fun invoke() {
        holder.adapter.taskRecordListener.onHideCommentButtonClick(holder.item)
    }
}
