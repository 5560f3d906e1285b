package com.obtavio.actitime.ui.timesheet

import com.obtavio.actitime.presentation.view.timesheet.DayView

internal class HideCommentAction(
        private val holder: DayRecordsAdapter.TaskRecordViewHolder
) : () -> Unit {
    /**
     * Counterpart of ShowMoreCommentAction; both report the currently bound task item.
     */
    override fun invoke() {
        holder.adapter.taskRecordListener.onHideCommentButtonClick(holder.item as DayView.TaskItemViewEntity)
    }
}
