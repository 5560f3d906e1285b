package com.obtavio.actitime.ui.timesheet

import android.view.View

internal class TaskLayoutChangeListener(
        private val holder: DayRecordsAdapter.TaskRecordViewHolder
) : View.OnLayoutChangeListener {

    // Keeps the task name from overlapping the notes button when the row width changes.
    override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Example: a row from left 0 to right 400 with a 48 px notes button gives 352.
        val maxWidth = right - left - holder.notesButton.width
        // Layouts that keep the same width skip re-setting the name.
        if (holder.taskNameTextView.maxWidth != maxWidth) {
            holder.taskNameTextView.maxWidth = right - left - holder.notesButton.width
            holder.setName(holder.item.taskName, holder.item.taskNameAdditionalText)
        }
    }
}
