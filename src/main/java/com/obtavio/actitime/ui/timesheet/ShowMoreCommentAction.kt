/*
 * A no-argument callback that asks the task record listener to show more of the holder's comment.
 */
package com.obtavio.actitime.ui.timesheet


internal class ShowMoreCommentAction(
        private val holder: DayRecordsAdapter.TaskRecordViewHolder
) : () -> Unit {
    override fun invoke() {
        holder.adapter.taskRecordListener.onShowMoreCommentButtonClick(holder.item)
    }
}
