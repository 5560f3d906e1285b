package com.obtavio.actitime.ui.timesheet

import android.view.View
import com.obtavio.actitime.presentation.view.timesheet.DayView

class TimerStartStopClickListener(
        private val holder: DayRecordsAdapter.TimerRecordViewHolder,
        private val listener: DayView.TimerItemListener
): View.OnClickListener {

    override fun onClick(view: View?) {
        val item = holder.item as DayView.TimerItemViewEntity
        // Clicks are dropped while the timer button is flagged hidden, even if still delivered.
        if (item.isTimerButtonVisible) {
            listener.onStartStopTaskRecordTimerClick(item)
        }
    }
}
