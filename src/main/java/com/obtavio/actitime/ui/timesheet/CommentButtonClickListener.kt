package com.obtavio.actitime.ui.timesheet

import android.view.View
import com.obtavio.actitime.presentation.view.timesheet.DayView

internal class CommentButtonClickListener(
        private val holder: DayRecordsAdapter.TaskRecordViewHolder
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Throws ClassCastException if the holder is bound to a non-task item.
        holder.adapter.taskRecordListener.onCommentButtonClick(holder.item as DayView.TaskItemViewEntity)
    }
}
