/*
 * Forwards a comment-button click to the adapter's task record listener, with the holder's item
 * read at click time.
 */
package com.obtavio.actitime.ui.timesheet

import android.view.View

internal class CommentButtonClickListener(
        private val holder: DayRecordsAdapter.TaskRecordViewHolder
) : View.OnClickListener {

    override fun onClick(view: View?) {
        holder.adapter.taskRecordListener.onCommentButtonClick(holder.item)
    }
}
