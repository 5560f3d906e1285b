package com.obtavio.actitime.ui.timesheet

import android.view.View
import com.obtavio.actitime.presentation.view.timesheet.DayView

class TimerRemoveClickListener(
        private val holder: DayRecordsAdapter.TimerRecordViewHolder,
        private val listener: DayView.TimerItemListener
): View.OnClickListener {

    override fun onClick(view: View?) {
        val item = holder.item as DayView.TimerItemViewEntity
        // A click on a hidden delete button is dropped instead of removing the record.
        if (item.isDeleteButtonVisible) {
            listener.onRemoveRecord(item)
        }
    }
}
