/*
 * Handles the overtime edit button by passing the holder's current item to the overtime record
 * listener.
 */
package com.obtavio.actitime.ui.timesheet

import android.view.View

internal class OvertimeEditClickListener(
        private val holder: DayRecordsAdapter.OvertimeRecordViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val itemEntity = holder.item
        // For auto overtime, the time field gets focus first, before the listener is told.
        if (itemEntity.isAutoOvertime) {
            holder.timeField.textField.requestFocus()
        }
        holder.adapter.overtimeRecordListener.onEditOvertimeImageButtonClick(holder.item)
    }
}
