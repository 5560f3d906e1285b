/*
 * Sends a remove request for a timer row's item to the given listener, but only while that item
 * shows its delete button.
 */
package com.obtavio.actitime.ui.timesheet

import android.view.View
import com.obtavio.actitime.presentation.view.timesheet.DayView

internal class TimerRemoveClickListener<T : DayView.TimerItemViewEntity>(
        private val holder: DayRecordsAdapter.TimerRecordViewHolder<T, *>,
        private val listener: DayView.TimerItemListener<T>
): View.OnClickListener {

    override fun onClick(view: View?) {
        val item = holder.item
        // Taps on a hidden or mid-animation delete button are ignored, so no remove request is
        // sent for them.
        if (item.isDeleteButtonVisible) {
            listener.onRemoveRecord(item)
        }
    }
}
