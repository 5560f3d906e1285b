/*
 * Sends a start or stop timer request for the holder's current item to the given listener.
 */
package com.obtavio.actitime.ui.timesheet

import android.view.View
import com.obtavio.actitime.presentation.view.timesheet.DayView

internal class TimerStartStopClickListener<T : DayView.TimerItemViewEntity>(
        private val holder: DayRecordsAdapter.TimerRecordViewHolder<T, *>,
        private val listener: DayView.TimerItemListener<T>
): View.OnClickListener {

    override fun onClick(view: View?) {
        val item = holder.item
        // This only happens while the item shows its timer button, so taps on a hidden button do
        // nothing.
        if (item.isTimerButtonVisible) {
            listener.onStartStopTaskRecordTimerClick(item)
        }
    }
}
